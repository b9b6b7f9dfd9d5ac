// Stand-in for Forge's InputEvent (Forge is the host; not served by any registry): keys, mouse buttons and the use/attack
// key mappings.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key, scanCode, action, modifiers;

        public Key(int key, int scanCode, int action, int modifiers) { this.key = key; this.scanCode = scanCode; this.action = action; this.modifiers = modifiers; }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
        public int getModifiers() { return modifiers; }
    }

    public static class MouseButton extends InputEvent {
        private final int button, action;

        public MouseButton(int button, int action) { this.button = button; this.action = action; }

        public int getButton() { return button; }
        public int getAction() { return action; }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action) { super(button, action); }
        }
    }

    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        /**
         * A false flag cannot tell attack from pick block here, while Forge's event also fires for
         * the pick-block key and separates the two with isAttack and isPickBlock.
         */
        private final boolean use;
        private final InteractionHand hand;
        private boolean swing = true;

        public InteractionKeyMappingTriggered(boolean use, InteractionHand hand) { this.use = use; this.hand = hand; }

        public boolean isUseItem() { return use; }
        public InteractionHand getHand() { return hand; }
        public void setSwingHand(boolean value) { swing = value; }
        public boolean shouldSwingHand() { return swing; }
    }
}
