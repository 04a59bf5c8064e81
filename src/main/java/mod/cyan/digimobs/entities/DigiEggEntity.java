/*
 * Counts server ticks on a Digi-Egg and hatches it once HATCH_TICKS is reached. The progress
 * counter lives in the Evolutions tag, so it is saved with the entity. Hatching first picks a baby
 * species, from the line's recorded baby form or from the field guide's evolution list. A new
 * DigimonEntity is then built by copying the egg's saved data into it and switching it to that
 * species. The egg is removed only after the baby is successfully added to the world. When no baby
 * can be found or the add fails, the counter resets and a full wait starts again.
 */
package mod.cyan.digimobs.entities;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.init.ModSounds;
import mod.cyan.digimobs.util.CommandChatHandler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/**
 * A Digi-Egg. It does not walk or fight; it sits where it was laid and after HATCH_TICKS of game
 * time it hatches into the baby of its line, a plain DigimonEntity that keeps everything the egg
 * had (owner, stats, line, inventory).
 */
public class DigiEggEntity extends DigimonEntity {
    /** Two minutes of game time. */
    private static final int HATCH_TICKS = 2400;

    public DigiEggEntity(EntityType<? extends TamableAnimal> type, Level worldIn) {
        super(type, worldIn);
    }

    /** An egg has no AI at all. */
    @Override
    protected void m_8099_() {
    }

    /**
     * Counting runs only on the server and only while the egg is alive.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || !this.m_6084_() || !(this.m_9236_() instanceof ServerLevel level))
            return;
        CompoundTag evolutions = this.getEvolutions();
        // A missing HatchTicks reads as 0, so a fresh egg starts at 1 on its first tick. At 20
        // ticks a second, the egg hatches on tick 2400.
        int progress = evolutions.m_128451_("HatchTicks") + 1;
        evolutions.m_128405_("HatchTicks", progress);
        if (progress >= HATCH_TICKS)
            hatch(level);
    }

    /**
     * The baby is the line's baby form, else the first baby the egg's species lists among its
     * evolutions. Without one the egg waits and tries again later.
     */
    private void hatch(ServerLevel level) {
        // A stored baby form is used only if the field guide knows it; otherwise the species data
        // is searched instead.
        String babyId = this.digivolutions.getBabyForm().toLowerCase(Locale.ROOT);
        if (babyId.isEmpty() || FieldGuideDatabase.getData(babyId) == null)
            babyId = findBaby();
        // With no baby found, the counter goes back to 0, so the next attempt comes after another
        // full HATCH_TICKS.
        if (babyId.isEmpty()) {
            this.getEvolutions().m_128405_("HatchTicks", 0);
            return;
        }
        // If creation fails, the counter is left at or above HATCH_TICKS, so hatching is tried
        // again on the very next tick.
        DigimonEntity baby = ModEntities.DIGIMON.get().m_20615_(level);
        if (baby == null)
            return;

        // Everything the egg saved carries over; the baby keeps its own entity id and UUID.
        CompoundTag saved = new CompoundTag();
        this.m_7380_(saved);
        // The counter is removed from the copy so the baby does not carry hatch progress.
        saved.m_128469_("Evolutions").m_128473_("HatchTicks");
        baby.m_7378_(saved);
        // Position and yaw are taken from the egg after the data is loaded, so they are not
        // overwritten by it.
        baby.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), 0.0F);
        baby.setup.setDigimon(babyId);
        // Setting the species and then digivolving switches the copied egg data over to the baby
        // species.
        baby.stats.digivolve(babyId);
        // The baby form is recorded only when the line has none yet, so an existing line keeps its
        // own baby form.
        if (baby.digivolutions.getBabyForm().isEmpty())
            baby.digivolutions.setBabyForm(babyId);
        JsonObject data = FieldGuideDatabase.getData(babyId);
        if (data != null && data.has("hitbox") && data.get("hitbox").isJsonObject()) {
            JsonObject hitbox = data.getAsJsonObject("hitbox");
            if (hitbox.has("width") && hitbox.has("height"))
                baby.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
        }
        baby.determineModelType();
        baby.web.checkForEvolutionUnlock();
        baby.stats.updateDigimon();

        // If the world refuses the baby, the egg stays and starts a new full wait.
        if (!level.m_7967_(baby)) {
            this.getEvolutions().m_128405_("HatchTicks", 0);
            return;
        }
        // The egg is discarded only after the baby is in the world, so the two are never both
        // missing.
        this.m_146870_();
        baby.m_5496_(ModSounds.EGGHATCH.get(), 1.0F, 1.0F);
        level.m_8767_(ParticleTypes.f_123810_, baby.m_20185_(), baby.m_20186_() + 0.5D, baby.m_20189_(), 20, 0.3D, 0.3D, 0.3D, 0.05D);
        // The chat message goes to the owner only when the baby has one.
        if (baby.m_269323_() != null)
            CommandChatHandler.sendChat(baby.m_269323_(), "§a" + baby.setup.getTrueName() + " hatched from its egg!");
    }

    /**
     * Returns the first evolution target whose "form" is "baby", in the order the evolutions are
     * listed, or an empty string when the species data, its evolutions object or such a target is
     * missing.
     */
    private String findBaby() {
        JsonObject data = FieldGuideDatabase.getData(this.getInternalDigimonName());
        if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject())
            return "";
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("evolutions").entrySet()) {
            String id = entry.getKey().toLowerCase(Locale.ROOT);
            JsonObject target = FieldGuideDatabase.getData(id);
            if (target != null && target.has("form") && "baby".equalsIgnoreCase(target.get("form").getAsString()))
                return id;
        }
        return "";
    }
}
