// The example game on the host stand-in (not a host class).
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import java.util.Locale;

/** The example game's script: one player action a line (not a host class). */
final class Script {
    static final String HELP = """
            # comment, blank lines ignored
            world [empty | <block> <radius>]   new world (default: floor of minigolf:course_tile, radius 8, at y 0; player at 0.5 1 0.5)
            give <item> [count]                 e.g. give putter, give minigolf:golf_ball 3
            select <slot 0-8>
            look <yaw> <pitch>                  degrees (yaw 0 = +z, 90 = -x; pitch 90 = down)
            lookat <x> <y> <z>                  turn to look at a point
            lookat <entity>                     look at the nearest entity of a type (golf_ball, pig, ...) or #id
            move <x> <y> <z>
            walk <N>                            walk forward (along the yaw) for N ticks
            jump
            sneak on|off
            creative on|off
            setblock <x> <y> <z> <block>[prop=value,...]
            fill <x1> <y1> <z1> <x2> <y2> <z2> <block>[...]
            place [<x> <y> <z> [face]]          place the held block on the looked-at face, or on a face (default up) of x y z
            use [N] [at <x> <y> <z> [face]]     right-click; hold N ticks then release (a click: N = 0); then one tick
            attack [N]                          left-click; hold N ticks then release; then one tick
            break [<x> <y> <z>]                 break the looked-at block (or the one at x y z)
            spawn <entity> <x> <y> <z> [<dx> <dy> <dz>]   e.g. spawn pig 2 1 2; spawn golf_ball 0.5 1 0.5 0 0 -0.3
            wait <N>                            N game ticks
            seed <N>                            seed both levels' random (a new world has seed 0)
            key use|attack|shift down|up       press or let go (use down = right-click press, use up = release the used item)
            scroll <delta>
            screen open|close
            render                              render a frame and print its summary
            tooltip [slot]                      name and tooltip of the held item (or of an inventory slot)
            tabs                                the creative tabs and their items
            op <level>                          the player's permission level (2 = operator)
            player <name>                       another player (own UUID, empty inventory) takes the current one's place
            reload                              save the world, stop the server, rebuild both levels
            config <key> <value>                set a config value (key or section.key) and write the file
            config reset                        every config value back to its default
            print [player|entities|blocks|block <x> <y> <z>|config]   default: player, entities, block entities
            """;

    private Script() {}

    static void run(Game g, String line) {
        try {
            action(g, line);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            String name = line.trim().split("\\s+")[0];
            String usage = HELP.lines().filter(h -> h.startsWith(name + " ")).findFirst().orElse("see help");
            throw new IllegalArgumentException("bad arguments for '" + name + "' (" + e.getMessage() + "); usage: " + usage.replaceAll("\\s{2,}", "  "));
        }
    }

    private static void action(Game g, String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "world" -> {
                if (a.length == 1) g.newWorld();
                else if (a[1].equals("empty")) g.newWorld(null, -1);
                else g.newWorld(a[1], a.length > 2 ? i(a[2]) : Game.DEFAULT_FLOOR_RADIUS);
                g.print("new world");
            }
            case "give" -> g.give(a[1], a.length > 2 ? i(a[2]) : 1);
            case "select" -> g.select(i(a[1]));
            case "look" -> g.look(f(a[1]), f(a[2]));
            case "lookat" -> {
                if (a.length == 2) g.lookAt(a[1]);
                else g.lookAt(d(a[1]), d(a[2]), d(a[3]));
            }
            case "move", "tp" -> g.move(d(a[1]), d(a[2]), d(a[3]));
            case "sneak" -> g.sneak(on(a[1]));
            case "walk" -> g.walk(i(a[1]));
            case "jump" -> g.jump();
            case "creative" -> g.creative(on(a[1]));
            // Coordinates go through Integer.parseInt, so unlike the game's own /setblock, /fill
            // and /tp commands there are no relative ~ or ^ coordinates and no replace, keep or
            // destroy mode; a ~ makes run report a usage error.
            case "setblock" -> g.setBlock(i(a[1]), i(a[2]), i(a[3]), a[4]);
            case "fill" -> g.fill(i(a[1]), i(a[2]), i(a[3]), i(a[4]), i(a[5]), i(a[6]), a[7]);
            case "place" -> {
                if (a.length >= 4) g.place(i(a[1]), i(a[2]), i(a[3]), a.length > 4 ? face(a[4]) : Direction.UP);
                else g.place();
            }
            case "use" -> {
                int k = 1;
                int hold = 0;
                if (a.length > k && !a[k].equals("at")) hold = i(a[k++]);
                if (a.length > k && a[k].equals("at")) g.useOn(i(a[k + 1]), i(a[k + 2]), i(a[k + 3]), a.length > k + 4 ? face(a[k + 4]) : Direction.UP, hold);
                else g.use(hold);
            }
            case "attack" -> g.attack(a.length > 1 ? i(a[1]) : 0);
            case "break" -> g.breakBlock(a.length >= 4 ? new BlockPos(i(a[1]), i(a[2]), i(a[3])) : null);
            case "spawn" -> g.spawnEntity(a[1], d(a[2]), d(a[3]), d(a[4]),
                    a.length >= 8 ? new net.minecraft.world.phys.Vec3(d(a[5]), d(a[6]), d(a[7])) : net.minecraft.world.phys.Vec3.ZERO);
            case "wait", "tick" -> g.waitTicks(a.length > 1 ? i(a[1]) : 1);
            case "key" -> g.key(a[1], a[2].equals("down"));
            case "scroll" -> g.scroll(d(a[1]));
            case "screen" -> g.screen(a[1].equals("open"));
            case "render" -> g.render();
            case "tooltip" -> g.tooltip(a.length > 1 ? i(a[1]) : -1);
            case "tabs" -> g.tabs();
            case "op" -> g.op(i(a[1]));
            case "player" -> g.switchPlayer(a[1]);
            case "seed" -> g.seed(Long.parseLong(a[1]));
            case "reload", "save" -> g.reload();
            case "config" -> {
                if (a[1].equals("reset")) g.resetConfig();
                else g.setConfig(a[1], line.trim().split("\\s+", 3)[2]);
            }
            case "print" -> {
                String what = a.length > 1 ? a[1] : "";
                switch (what) {
                    case "" -> g.printState();
                    case "player" -> g.printPlayer();
                    case "entities" -> g.printEntities();
                    case "blocks" -> g.printBlocks();
                    case "block" -> g.printBlock(i(a[2]), i(a[3]), i(a[4]));
                    case "config" -> g.printConfig();
                    default -> throw new IllegalArgumentException("print what? " + what);
                }
            }
            case "help" -> {
                for (String h : HELP.split("\n")) g.print(h);
            }
            default -> throw new IllegalArgumentException("unknown action '" + a[0] + "' (try help)");
        }
    }

    private static int i(String s) { return Integer.parseInt(s); }

    private static float f(String s) { return Float.parseFloat(s); }

    private static double d(String s) { return Double.parseDouble(s); }

    private static boolean on(String s) {
        if (s.equals("on") || s.equals("true")) return true;
        if (s.equals("off") || s.equals("false")) return false;
        throw new IllegalArgumentException("on or off: " + s);
    }

    private static Direction face(String s) {
        for (Direction d : Direction.values()) if (d.getName().equals(s.toLowerCase(Locale.ROOT))) return d;
        throw new IllegalArgumentException("face: up, down, north, south, east, west: " + s);
    }
}
