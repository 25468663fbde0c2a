// Example host: does Mod Menu's part in the stand-in Minecraft. It loads the "modmenu" entrypoint of
// fabric.mod.json, opens its config screen and feeds it one action a line from standard input:
//   click X Y | drag X1 Y1 X2 Y2 | type TEXT
// printing the open screen after each. An optional argument is the address of the server the game is on.
package host;

import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The host keeps no state of its own: the open screen lives in Minecraft.getInstance().gui, which
 * openModMenuScreen sets and which act and describe read back each time.
 */
public final class ModMenuHost {

    public static void main(String[] args) throws Exception {
        // With no argument the current server is null, so the screen opens as if there were no
        // server.
        Minecraft.getInstance().setCurrentServer(args.length > 0 ? new ServerData(args[0]) : null);
        openModMenuScreen();
        System.out.println(describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until standard input ends; blank lines are skipped with no echo and no reprint of
        // the screen.
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                act(line);
                System.out.println(describe());
            }
        }
    }

    /** As Mod Menu does: the entrypoint's config screen factory makes the screen, with no parent. */
    public static void openModMenuScreen() throws Exception {
        String entrypoint;
        // Only the first class listed under entrypoints.modmenu is used; a missing fabric.mod.json
        // or a missing key throws here, before any screen opens.
        try (var json = new InputStreamReader(ModMenuHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoint = JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints")
                    .getAsJsonArray("modmenu").get(0).getAsString();
        }
        // The entrypoint class needs a no-argument constructor that can be reached, and it must
        // implement ModMenuApi or the cast throws.
        ModMenuApi api = (ModMenuApi) Class.forName(entrypoint).getDeclaredConstructor().newInstance();
        Minecraft.getInstance().gui.setScreen(api.getModConfigScreenFactory().create(null));
    }

    public static void act(String line) {
        Screen screen = Minecraft.getInstance().gui.getScreen();
        String[] words = line.trim().split("\\s+");
        // Once a screen closes itself, for example through a Done button, every later action is
        // ignored.
        if (screen == null) {
            return;
        }
        // A click is a press at the point, never a double click, followed by a release at the same
        // point.
        if (words[0].equals("click") && words.length == 3) {
            MouseButtonEvent at = event(words[1], words[2]);
            screen.mouseClicked(at, false);
            screen.mouseReleased(at);
        } else if (words[0].equals("drag") && words.length == 5) {
            MouseButtonEvent from = event(words[1], words[2]);
            MouseButtonEvent to = event(words[3], words[4]);
            screen.mouseClicked(from, false);
            // The drag goes in one step with the whole offset: "drag 10 10 50 30" presses at
            // 10,10, drags to 50,30 with deltas 40,20, then releases there.
            screen.mouseDragged(to, to.x() - from.x(), to.y() - from.y());
            screen.mouseReleased(to);
        } else if (words[0].equals("type") && screen.getFocused() instanceof EditBox field) {
            field.setValue(line.trim().substring(4).trim());
        } else {
            System.out.println("Actions: click X Y | drag X1 Y1 X2 Y2 | type TEXT (into the field clicked last)");
        }
    }

    /**
     * Always button 0, the left button; a coordinate that is not a number throws
     * NumberFormatException, which ends main.
     */
    private static MouseButtonEvent event(String x, String y) {
        return new MouseButtonEvent(Double.parseDouble(x), Double.parseDouble(y), 0);
    }

    public static String describe() {
        Screen screen = Minecraft.getInstance().gui.getScreen();
        if (screen == null) {
            return "No screen is open.";
        }
        StringBuilder out = new StringBuilder("== " + screen.getTitle().getString() + " ==\n");
        for (AbstractWidget widget : screen.children()) {
            // Every widget that is not an EditBox is listed as a button, cycling buttons included.
            String shown = widget instanceof EditBox field
                    ? "field " + widget.getMessage().getString() + " = \"" + field.getValue() + "\""
                    : "button [" + widget.getMessage().getString() + "]";
            out.append(String.format("  %s at %d,%d %dx%d%s%s%n", shown, widget.getX(), widget.getY(),
                    widget.getWidth(), widget.getHeight(), widget.active ? "" : " (inactive)",
                    widget == screen.getFocused() ? " (focused)" : ""));
        }
        // The screen is drawn with the pointer at -1,-1, off the screen, and each drawn entry is
        // added to the listing.
        GuiGraphicsExtractor context = new GuiGraphicsExtractor();
        screen.extractRenderState(context, -1, -1, 0);
        for (String drawn : context.drawn()) {
            out.append("  ").append(drawn).append('\n');
        }
        return out.toString();
    }
}
