package com.example.datacenter.news;

import java.time.LocalDate;

import net.minecraft.network.chat.Component;

/** A dated news item. */
public record NewsEvent(String id, LocalDate date, Component text) {
}
