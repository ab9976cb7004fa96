// Stand-in for Mojang Brigadier's CommandDispatcher: parses a command line down the node tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    // Builds the literal and adds it to the root; returns the node now in the tree (merged if it existed).
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node held by the root after merging, whereas Brigadier's register returns
        // the freshly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // Walks the tree token by token (no leading slash) and runs the command of the node reached.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;

        while (reader.canRead()) {
            if (node != root) {
                // Matches only end at a space or the end of input, so skip that space.
                reader.skip();
                if (!reader.canRead()) {
                    throw new CommandSyntaxException(INCORRECT_ARGUMENT);
                }
            }

            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException parseError = null;
            // Takes the first usable child that matches, in child order, and never backtracks.
            // Brigadier instead parses every relevant child recursively and keeps the best result,
            // preferring an exactly matching literal over arguments.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                if (child instanceof LiteralCommandNode) {
                    String literal = ((LiteralCommandNode<S>) child).getLiteral();
                    int end = start + literal.length();
                    if (input.startsWith(literal, start) && (end == input.length() || input.charAt(end) == ' ')) {
                        reader.setCursor(end);
                        next = child;
                        break;
                    }
                } else if (child instanceof ArgumentCommandNode) {
                    ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
                    try {
                        Object value = argument.getType().parse(reader);
                        if (!reader.canRead() || reader.peek() == ' ') {
                            arguments.put(argument.getName(), value);
                            next = child;
                            break;
                        }
                    } catch (CommandSyntaxException e) {
                        if (parseError == null) {
                            parseError = e;
                        }
                    }
                    reader.setCursor(start);
                }
            }

            if (next == null) {
                if (node == root) {
                    throw new CommandSyntaxException(UNKNOWN_COMMAND);
                }
                if (parseError != null) {
                    throw new CommandSyntaxException(parseError.getMessage());
                }
                throw new CommandSyntaxException(INCORRECT_ARGUMENT);
            }
            node = next;
        }

        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND);
        }
        return command.run(new CommandContext<>(source, input, arguments));
    }
}
