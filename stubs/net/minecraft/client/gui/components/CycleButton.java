// Stand-in for Minecraft 26.1's CycleButton: a click moves to the next value, wrapping round, and reports it.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final Builder<T> settings;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, Builder<T> settings,
                        OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.settings = settings;
        this.onValueChange = onValueChange;
        this.value = settings.initial;
        setTooltip(settings.tooltip.apply(value));
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueToText, T initial) {
        return new Builder<>(valueToText, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        // The captions are literal here; Minecraft's builder uses its translatable on and off
        // captions.
        return new Builder<Boolean>(on -> Component.literal(on ? "ON" : "OFF"), initial)
                .withValues(List.of(true, false));
    }

    @Override
    public void onClick(MouseButtonEvent event) {
        List<T> values = settings.values;
        // Always steps forward; Minecraft's CycleButton steps backwards when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        onValueChange.onValueChange(this, value);
    }

    private void updateMessage() {
        String text = settings.valueToText.apply(value).getString();
        setMessage(Component.literal(settings.onlyValue ? text : label.getString() + ": " + text));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueToText;
        private final T initial;
        private List<T> values;
        private Function<T, Tooltip> tooltip = value -> null;
        private boolean onlyValue;

        private Builder(Function<T, Component> valueToText, T initial) {
            this.valueToText = valueToText;
            this.initial = initial;
            this.values = List.of(initial);
        }

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder<T> displayOnlyValue() {
            this.onlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label,
                                     OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, this, onValueChange);
        }
    }
}
