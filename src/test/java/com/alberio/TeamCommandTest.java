/*
 * Drives the team and visit subcommands through scripted console lines and checks the replies,
 * positions and tab-list names they print. Each test starts a fresh TestServer, runs one script
 * through text and passes has the fragments expected in that output. Lines prefixed with a
 * bracketed name are chat sent to that player, and show reports a player's position and tab-list
 * name. The scripts depend on order: an invite must come before accept, and an island must exist
 * before invite, kick, tag or visit kick can succeed.
 */
package com.alberio;

import static com.alberio.IslandCommandTest.has;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /skyblock invite, accept, kick, visit, togglevisit, setvisitspawn, visit kick and tag. */
class TeamCommandTest {

    @Test
    void inviteAcceptAndKick(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // Accepting moves bob to the owner's island centre, 5000.5 65 5000.5. The kick sends
            // him back to 0.5 65 0.5 and leaves him with no island.
            String out = s.text("join alice", "join bob", "alice /skyblock create Sky", "alice /skyblock invite bob",
                    "bob /skyblock accept", "bob show", "alice /skyblock kick bob", "bob show", "bob /skyblock info");
            has(out, "[alice] Invite sent to bob!", "[bob] ✦ You've been invited to alice's island!",
                    "[bob] ✦ You joined Sky!", "[alice] bob has joined your island!", "bob at 5000.5 65.0 5000.5",
                    "[alice] bob has been kicked from your island.", "[bob] You have been kicked from alice's island.",
                    "bob at 0.5 65.0 0.5", "[bob] You don't have an island!");
        }
    }

    @Test
    void teamRefusalsAndConfiguredCapacity(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A config written before startup with only maxMembers shows that the file is read rather
        // than replaced. The limit of 2 counts the owner, so one member fills the island.
        Files.writeString(dir.resolve("config/skyblock_config.json"), "{\"maxMembers\": 2}");
        try (TestServer s = new TestServer(dir)) {
            // Trace: alice invites both bob and carl while one slot is free. bob accepts and fills
            // it. carl's first accept is refused as full, and his second finds no invite, so the
            // refused accept used the invite up. A fresh invite to carl is then refused outright.
            String out = s.text("join alice", "join bob", "join carl", "join dave", "bob /skyblock invite carl",
                    "alice /skyblock create Sky", "dave /skyblock create D", "alice /skyblock invite alice",
                    "alice /skyblock invite dave", "alice /skyblock invite bob", "alice /skyblock invite bob",
                    "alice /skyblock invite carl", "bob /skyblock accept", "carl /skyblock accept", "carl /skyblock accept",
                    "alice /skyblock invite carl", "bob /skyblock invite carl", "bob /skyblock kick alice",
                    "alice /skyblock kick alice", "alice /skyblock kick carl", "carl show");
            has(out, "[bob] You don't have an island!", "[alice] You can't invite yourself!",
                    "[alice] dave already belongs to an island!", "[alice] bob already has a pending invite!",
                    "[alice] Invite sent to carl!", "[carl] The island is now full! (Max 2 members)",
                    "[carl] You don't have any pending invites!", "[alice] Your island is full! (Max 2 members)",
                    "[bob] Only the island owner can invite players!", "[bob] Only the island owner can kick players!",
                    "[alice] You can't kick yourself!", "[alice] carl is not a member of your island!", "carl at 0.5 65.0 0.5");
        }
    }

    @Test
    void visitLandsOnVisitSpawnLockRefusesAndVisitKick(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // carl visits before any visit spawn is set and lands on the island centre. After
            // alice sets one at 5003.7 66 4998.2, the message shows block coordinates and bob
            // lands on that block's centre, 5003.5 66.0 4998.5.
            String out = s.text("join alice", "join bob", "join carl", "alice /skyblock create Sky", "bob /skyblock create B",
                    "carl /skyblock visit alice", "carl show", "alice tp 5003.7 66 4998.2", "alice /skyblock setvisitspawn",
                    "bob /skyblock visit alice", "bob show", "alice /skyblock togglevisit", "carl tp 5010 65 5010",
                    "carl /skyblock visit alice", "alice /skyblock visit kick bob", "bob show",
                    "alice /skyblock visit kick carl", "carl show");
            // A kicked visitor who owns an island goes to it, so bob, whose island was created
            // second, ends at 10000.5 65 5000.5. carl, who has none, goes to 0.5 65 0.5; he
            // reached alice's island by tp, not by visit, and is still kicked.
            has(out, "[carl] Teleported to alice's island!", "[alice] carl is visiting your island!",
                    "carl at 5000.5 65.0 5000.5", "[alice] ✦ Visitor spawn point set to (5003, 66, 4998)",
                    "bob at 5003.5 66.0 4998.5", "[alice] Island visits are now locked.",
                    "[carl] This island is currently locked to visitors!", "[bob] You have been kicked from the island you were visiting!",
                    "bob at 10000.5 65.0 5000.5", "[alice] Kicked carl from your island!", "carl at 0.5 65.0 0.5");
        }
    }

    @Test
    void visitRulesForMembersBoundsAndKicks(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // bob is a member, so the lock set by togglevisit does not stop his visit. On the
            // starting island, x 5016 is outside the boundary and 5015.9 is inside, so carl
            // standing at 5016 does not count as on the island.
            String out = s.text("join alice", "join bob", "join carl", "alice /skyblock create Sky", "alice /skyblock invite bob",
                    "bob /skyblock accept", "alice /skyblock visit alice", "alice /skyblock togglevisit", "bob tp 0 65 0",
                    "bob /skyblock visit alice", "bob /skyblock setvisitspawn", "alice tp 5016 65 5000",
                    "alice /skyblock setvisitspawn", "alice tp 5015.9 65 4985", "alice /skyblock setvisitspawn",
                    "carl /skyblock visit kick alice", "alice /skyblock visit kick alice", "alice /skyblock visit kick bob",
                    "carl tp 5016 65 5000", "alice /skyblock visit kick carl");
            has(out, "[alice] Use /home to go to your own island!", "[bob] Teleported to alice's island!",
                    "[bob] Only the island owner can set the visit spawn!",
                    "[alice] You must be within your island boundary to set visit spawn!",
                    "[alice] ✦ Visitor spawn point set to (5015, 65, 4985)", "[carl] You don't have an island!",
                    "[alice] You cannot kick yourself!", "[alice] You cannot kick a team member!", "[alice] carl is not on your island!");
        }
    }

    @Test
    void tagPrefixesEveryMembersTabNameAlsoAtLogin(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // The tag prefixes the names of alice and of member bob but not of outsider carl.
            // After bob leaves and rejoins, the info packet sent at login already carries the
            // prefixed name.
            String out = s.text("join alice", "join bob", "join carl", "alice /skyblock create Sky", "alice /skyblock invite bob",
                    "bob /skyblock accept", "alice /skyblock tag Ab12", "alice show", "carl show", "leave bob", "join bob",
                    "bob show");
            has(out, "[alice] Team tag set to Ab12.", "alice at 5000.5 65.0 5000.5, permission 0, tab-list name [Ab12] alice",
                    "tab-list name carl", "packet ClientboundPlayerInfoUpdatePacket[player=bob, tabListName=[Ab12] bob]",
                    "bob at 5000.5 65.0 5000.5, permission 0, tab-list name [Ab12] bob");
            // A second script on the same server checks that clearing the tag restores both plain
            // names.
            out = s.text("alice /skyblock tag clear", "alice show", "bob show");
            has(out, "[alice] Team tag cleared.", "tab-list name alice", "tab-list name bob");
        }
    }

    @Test
    void tagRules(@TempDir Path dir) {
        try (TestServer s = new TestServer(dir)) {
            // Each refusal is checked in turn: no island yet, a member setting the tag, seven
            // characters, and a hyphen. ABCDEF, at six characters, is accepted, and NONE clears
            // the tag just as clear does.
            String out = s.text("join alice", "join bob", "alice /skyblock tag AB", "alice /skyblock create Sky",
                    "alice /skyblock invite bob", "bob /skyblock accept", "bob /skyblock tag XY", "alice /skyblock tag ABCDEFG",
                    "alice /skyblock tag ab-1", "alice /skyblock tag ABCDEF", "alice show", "alice /skyblock tag NONE", "alice show");
            has(out, "[alice] You don't have an island!", "[bob] Only the island owner can set the team tag!",
                    "[alice] Team tag cannot be longer than 6 characters!", "[alice] Team tag must be alphanumeric!",
                    "tab-list name [ABCDEF] alice", "[alice] Team tag cleared.", "permission 0, tab-list name alice\n");
        }
    }
}
