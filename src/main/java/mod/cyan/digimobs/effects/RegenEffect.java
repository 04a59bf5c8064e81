/*
 * Status effect type with no behaviour of its own beyond MobEffect's, configured by category and
 * colour.
 */
package mod.cyan.digimobs.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class RegenEffect extends MobEffect {
    public RegenEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
