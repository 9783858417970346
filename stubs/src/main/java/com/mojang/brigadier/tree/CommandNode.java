// Stand-in for Brigadier's CommandNode: only the members this mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Predicate<S> requirement;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() { return command; }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    /**
     * Replaces a child of the same name; Brigadier merges the two.
     */
    public void addChild(CommandNode<S> node) { children.put(node.name, node); }

    public CommandNode<S> parseChild(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        for (CommandNode<S> child : children.values()) {
            // Insertion order decides, and argument children take any word; Brigadier prefers a
            // matching literal.
            if (child.requirement.test(source) && (child.type != null || child.name.equals(reader.getRemaining()))) {
                if (child.type != null) {
                    arguments.put(child.name, child.type.parse(reader));
                }
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }
}
