// Stand-in for FirstAid's AbstractPlayerDamageModel (not served by any registry): only the members this mod calls.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import java.util.Iterator;
import java.util.List;

/**
 * The body has 6 health and every other part 4; scheduleResync here sends nothing and only counts
 * calls for resyncs.
 */
public class AbstractPlayerDamageModel implements Iterable<AbstractDamageablePart> {
    public final AbstractDamageablePart HEAD = new AbstractDamageablePart(4, EnumPlayerPart.HEAD), BODY = new AbstractDamageablePart(6, EnumPlayerPart.BODY),
            LEFT_ARM = new AbstractDamageablePart(4, EnumPlayerPart.LEFT_ARM), RIGHT_ARM = new AbstractDamageablePart(4, EnumPlayerPart.RIGHT_ARM),
            LEFT_LEG = new AbstractDamageablePart(4, EnumPlayerPart.LEFT_LEG), RIGHT_LEG = new AbstractDamageablePart(4, EnumPlayerPart.RIGHT_LEG);
    private int resyncs;

    @Override public Iterator<AbstractDamageablePart> iterator() { return List.of(HEAD, LEFT_ARM, LEFT_LEG, BODY, RIGHT_ARM, RIGHT_LEG).iterator(); }
    public void scheduleResync() { resyncs++; }
    public int resyncs() { return resyncs; }
}
