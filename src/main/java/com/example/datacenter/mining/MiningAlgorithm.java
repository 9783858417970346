package com.example.datacenter.mining;

/** Hash algorithms a rig can run; button ids select by ordinal. */
public enum MiningAlgorithm {
	/**
	 * Button ids are ordinals, so reordering or inserting constants changes what each button
	 * picks.
	 */
	SHA256
}
