/*
 * Defines a butterfly mob that flies, wanders and panics but cannot be tamed, and that rolls a
 * color variant when it spawns. The spawn hook runs the inherited setup steps, then
 * createMutations, which picks a color and asks determineSkin to apply a matching texture if the
 * field guide data lists it. Sneak-using a listed device on the butterfly moves its color into
 * that item's tag and resets the butterfly to its plain look. Using an empty butterfly jar saves
 * the whole entity into the jar's tag and removes it from the world. A GeckoLib controller picks
 * one looping animation per update from the mob's state.
 */
package mod.cyan.digimobs.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import javax.annotation.Nullable;

import mod.cyan.digimobs.init.ModBlocks;
import mod.cyan.digimobs.init.ModItems;
import mod.cyan.digimobs.item.ItemColors;
import mod.cyan.digimobs.network.PacketSyncSetup;
import mod.cyan.digimobs.quests.old.Quests;
import mod.cyan.digimobs.quests.old.VPetColorQuest;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class DEButterflyEntity extends DigimonEntity implements FlyingAnimal {

    public DEButterflyEntity(EntityType<? extends TamableAnimal> type, Level worldIn) {
        super(type, worldIn);
        // FlyingMoveControl takes a maximum turn of 10 and hoversInPlace set to false.
        this.f_21342_ = new FlyingMoveControl(this, 10, false);
        this.m_21839_(false);
    }

    @Override
    public void m_7380_(@NotNull CompoundTag compound) {
        super.m_7380_(compound);
    }

    @Override
    public void m_7378_(@NotNull CompoundTag compound) {
        super.m_7378_(compound);
    }

    @Override
    protected PathNavigation m_6037_(Level worldIn) {
            FlyingPathNavigation flyingpathnavigator = new FlyingPathNavigation(this, worldIn);
            flyingpathnavigator.m_26440_(false);
            flyingpathnavigator.m_7008_(true);
            flyingpathnavigator.m_26443_(true);
            return flyingpathnavigator;
    }

    @Override
    public boolean m_29443_() {
        return !this.m_20096_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new PanicGoal(this, 1.25D));
        this.f_21345_.m_25352_(1, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
    }

    @Override
    @NotNull
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance diff,
                                  @NotNull MobSpawnType spawntype, @Nullable SpawnGroupData spawndata, @Nullable CompoundTag tag) {
        // Order matters: createMutations may call determineSkin, which already refreshes stats,
        // and the refresh below then runs on the final color, size and passives.
        createPassives();
        checkForSkins();
        createSize();
        createMutations();
        m_21153_(this.m_21233_());
        stats.updateDigimon();
        // A model type already present, such as one loaded from saved data, is kept.
        if (setup.getModelType().isBlank()) determineModelType();
        // A level of 0 marks the mob for removal, yet the call still falls through to the parent
        // spawn logic.
        if(stats.getLevel() == 0) this.m_146870_();
        return super.m_6518_(level, diff, spawntype, spawndata, tag);
    }

    @Override
    public void tameDigimon(Player player){
        
    }
    
    @Override
    public void chanceToTame(int rarity, Player entity) {
    	
    }
    
    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource ds) {
        return false;
    }

    @Override
    public void spiralize(){}

    @Override
    public void determineSkin(String special) {

        final JsonObject data = FieldGuideDatabase.getData(getInternalDigimonName().toLowerCase());

        if (data.has("sd_skins")) {
            final JsonArray skin = data.getAsJsonArray("sd_skins");
            if (special.equals("anomaly") && contains(skin, "anomaly")) setup.setSpecialTexture("anomaly");
            if (special.equals("black") && contains(skin, "black")) setup.setSpecialTexture("black");
            if (special.equals("blue") && contains(skin, "blue")) setup.setSpecialTexture("blue");
            if (special.equals("brown") && contains(skin, "brown")) setup.setSpecialTexture("brown");
            if (special.equals("cyan") && contains(skin, "cyan")) setup.setSpecialTexture("cyan");
            if (special.equals("gray") && contains(skin, "gray")) setup.setSpecialTexture("gray");
            if (special.equals("green") && contains(skin, "green")) setup.setSpecialTexture("green");
            if (special.equals("lightblue") && contains(skin, "lightblue")) setup.setSpecialTexture("lightblue");
            if (special.equals("lime") && contains(skin, "lime")) setup.setSpecialTexture("lime");
            if (special.equals("magenta") && contains(skin, "magenta")) setup.setSpecialTexture("magenta");
            if (special.equals("orange") && contains(skin, "orange")) setup.setSpecialTexture("orange");
            if (special.equals("pink") && contains(skin, "pink")) setup.setSpecialTexture("pink");
            if (special.equals("purple") && contains(skin, "purple")) setup.setSpecialTexture("purple");
            if (special.equals("red") && contains(skin, "red")) setup.setSpecialTexture("red");
            if (special.equals("silver") && contains(skin, "silver")) setup.setSpecialTexture("silver");
            if (special.equals("yellow") && contains(skin, "yellow")) setup.setSpecialTexture("yellow");

            stats.updateDigimon();
        }

    }

    /**
     * Case-insensitive membership test; an empty array returns false. For example, an entry
     * "LightBlue" matches the value "lightblue".
     */
    public static boolean contains(JsonArray array, String value) {
        String v = value.toLowerCase(Locale.ROOT);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void createMutations(){
        if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Red");
            determineSkin("red");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Blue");
            determineSkin("blue");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Green");
            determineSkin("green");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Yellow");
            determineSkin("yellow");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Pink");
            determineSkin("pink");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Magenta");
            determineSkin("magenta");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Lime");
            determineSkin("lime");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Gray");
            determineSkin("gray");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Silver");
            determineSkin("silver");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Brown");
            determineSkin("brown");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Cyan");
            determineSkin("cyan");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Orange");
            determineSkin("orange");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("LightBlue");
            determineSkin("lightblue");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Purple");
            determineSkin("purple");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Black");
            determineSkin("black");
        }
        else if (m_9236_().f_46441_.m_188503_(10) == 1){
            setup.setColor("Anomaly");
            determineSkin("anomaly");
        }
        else setup.setColor("Normal");

    }

    @Override
    @NotNull
    public InteractionResult m_7111_(@NotNull Player player, @NotNull Vec3 hitPos, @NotNull InteractionHand hand){
    // Only a sneaking main-hand use is handled here; any other hand or a non-device item goes to
    // the parent.
    if (hand == InteractionHand.MAIN_HAND && player.m_6144_()) {
            ItemStack stack = player.m_21120_(hand);
            if(!isColorTransferDevice(stack)) {
                return super.m_7111_(player, hitPos, hand);
            }
            // The client reports success at once so the swing shows, while the tag change happens
            // only on the server.
            if (m_9236_().f_46443_) {
                return InteractionResult.SUCCESS;
            }
            ItemColors.ColorTypes color = getTransferColor();
            if ( color != null) {
                // The color's numeric value is stored as a short under "color" in the held stack's
                // tag, creating the tag if needed.
                stack.m_41784_().m_128376_("color", (short) color.getColor());
                TutorialUnlocks.unlock(player, "butterflies");
                TutorialUnlocks.unlock(player, "color_transfer");
                // Resetting both fields makes getTransferColor return null afterwards, so a second
                // use finds no color and changes nothing until the butterfly is recolored.
                setup.setColor("Normal");
                setup.setSpecialTexture("default");
                // Sends the reset color and texture out from the server, where this branch runs.
                PacketSyncSetup.sendUpdate(this);
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.m_150109_().m_6596_();
                    serverPlayer.f_36095_.m_38946_();
                }

                if (Quests.isQuestActive(player, VPetColorQuest.getQuestName())) {
                    new VPetColorQuest(player).completeQuest();
                }
            }
            // CONSUME is returned even when no color was found, so the parent interaction does not
            // run for a device item.
            return InteractionResult.CONSUME;
        }
        return super.m_7111_(player, hitPos, hand);
    }

    private static boolean isColorTransferDevice(ItemStack stack) {
        return stack.m_150930_(ModItems.VPET.get())
                || stack.m_150930_(ModItems.DIGIVICE.get())
                || stack.m_150930_(ModItems.D3DIGIVICE.get())
                || stack.m_150930_(ModItems.DTECTOR.get())
                || stack.m_150930_(ModItems.SAPOTAMA.get());
    }

    @Nullable
    private ItemColors.ColorTypes getTransferColor() {
        ItemColors.ColorTypes textureColor = parseTransferColor(setup.getSpecialTexture());
        if (textureColor != null) {
            return textureColor;
        }
        return parseTransferColor(setup.getColor());
    }

    @Nullable
    private static ItemColors.ColorTypes parseTransferColor(String color) {
        if (color == null || color.isBlank()) {
            return null;
        }
        String normalized = color.trim().toUpperCase(Locale.ROOT);
        if (normalized.equals("NORMAL") || normalized.equals("DEFAULT")) {
            return null;
        }
        try {
            ItemColors.ColorTypes type = ItemColors.ColorTypes.valueOf(normalized);
            return type.getColor() <= 15 ? type : null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    @Override
    @NotNull
    public InteractionResult m_6071_(@NotNull Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Any item other than the butterfly jar block's item goes to the parent interaction.
        if (!stack.m_150930_(ModBlocks.BUTTERFLY_JAR.get().m_5456_())) {
            return super.m_6071_(player, hand);
        }

        // Tag type 10 is an NBT compound, so a jar that already holds a butterfly is refused.
        if (stack.m_41782_() && stack.m_41783_().m_128425_("CapturedButterfly", 10)) {
            return InteractionResult.PASS;
        }

        Level level = player.m_9236_();
        if (level.f_46443_) {
            return InteractionResult.CONSUME;
        }

        // The entity is written into a fresh compound that becomes the jar's CapturedButterfly
        // entry.
        CompoundTag entityTag = new CompoundTag();
        this.m_20223_(entityTag);

        // With a stack of several jars, and the player flag f_35937_ false, one filled jar is
        // split off and the rest stay empty; when m_36356_ fails the filled jar is dropped
        // instead. Otherwise the held stack itself is filled.
        if (stack.m_41613_() > 1 && !player.m_150110_().f_35937_) {
            ItemStack filled = new ItemStack(stack.m_41720_());
            filled.m_41784_().m_128365_("CapturedButterfly", entityTag);
            stack.m_41774_(1);
            if (!player.m_36356_(filled)) {
                player.m_36176_(filled, false);
            }
        } else {
            stack.m_41784_().m_128365_("CapturedButterfly", entityTag);
        }

        TutorialUnlocks.unlock(player, "butterflies");
        // The same removal call the spawn hook uses, done after saving so the jar keeps the
        // butterfly's data.
        this.m_146870_();
        return InteractionResult.SUCCESS;
    }

    ///////ANIMATIONS//////
    public static <T extends DEButterflyEntity & GeoEntity> AnimationController<T> animController(T digimon) {
        return new AnimationController(digimon, "digi", 10, event -> {
            String targetAnimation = "idle";
            // && binds before ||, so an f_19789_ above 1.0 forces flying even on the ground or in
            // water; otherwise flying needs no ground contact, no m_20069_ and no m_5448_ target.
            // For example, on the ground with f_19789_ at 1.5 the result is flying.
            if (!digimon.m_20096_() && !digimon.m_20069_() && digimon.m_5448_() == null || digimon.f_19789_ > 1.0) {
                targetAnimation = "flying";
            } else if (digimon.m_20069_()) {
                targetAnimation = "swimming";

            } else if (event.isMoving()) {
                targetAnimation = "walking";
            }
            // The chosen name loops and the controller's 10-tick transition blends from the
            // previous one.
            event.getController().setAnimation(RawAnimation.begin().thenLoop(targetAnimation));
            return PlayState.CONTINUE;
        });

    }


}
