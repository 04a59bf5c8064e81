/*
 * Client screen that shows a tamed Digimon's evolution tree and lets the player start evolutions,
 * equip evolutions into branch slots and unlock new ones. Setup rebuilds every widget from the
 * current Mode (TREE, EQUIP or UNLOCK), so each mode switch sets mode and then runs setup again;
 * the background pass then draws the matching view. In TREE mode drawSprite records a HoverSlot
 * for each drawn sprite, and the tooltip and click handlers read those slots to name a form or
 * start an evolution through attemptEvolutionFromClick. Form and branch data come from the
 * entity's digivolutions tags and from FieldGuideDatabase JSON. Actions that change the Digimon
 * send a packet, and most then call closeMenu, which clears menuIdle and sends the inventory
 * packet at most once.
 */
package mod.cyan.digimobs.client.gui.digimon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mod.cyan.digimobs.block.digimental.DigimentalBlock;
import mod.cyan.digimobs.block.spirit.SpiritBlock;
import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.client.gui.DigiTab;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.helpers.Form;
import mod.cyan.digimobs.entities.setup.webs.EvolutionRequirements;
import mod.cyan.digimobs.init.ModItems;
import mod.cyan.digimobs.item.SapotamaItem;
import mod.cyan.digimobs.network.PacketDegeneration;
import mod.cyan.digimobs.network.PacketDigimonInventory;
import mod.cyan.digimobs.network.PacketEvolution;
import mod.cyan.digimobs.network.PacketModeChange;
import mod.cyan.digimobs.network.PacketSelectEvolution;
import mod.cyan.digimobs.network.PacketTutorialUnlockRequest;
import mod.cyan.digimobs.util.TComponent;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The Digimon is read from the container when the screen is built, and setup closes the screen if
 * it is null or fails either entity check. The back button casts the container back to
 * DigimonContainer so the stats screen can reuse it.
 */
public class DigimonEvolutionScreen<T extends DigimonContainer> extends AbstractContainerScreen<T> {

    // ===================== TEXTURES =====================
    private static final ResourceLocation BG =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digimonmenu.png");

    /**
     * Optional overlay texture. The background pass tests once whether the resource exists and
     * draws nothing if it is missing.
     */
    private static final ResourceLocation SCANLINES =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/scanlines.png");

    /**
     * Horizontal connector strip, drawn 3 px tall at widths of 93, 94 or 43 between the tree rows.
     */
    private static final ResourceLocation BRANCHES =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/branches.png");

    /**
     * Vertical connector strip, drawn 3 px wide. drawColoredVerticalBranch tints it by attribute,
     * and the stubs under champion slots draw it untinted.
     */
    private static final ResourceLocation BRANCHES_VERTICAL =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/branchesvertical.png");

    /**
     * 10×10 frame drawn behind each 8×8 tree sprite. The sprite usually sits one pixel in from the
     * left and two pixels down from the frame.
     */
    private static final ResourceLocation EVOLUTION_SLOT =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/evolutionslot.png");

    // Digimon and player inventory backgrounds
    private static final ResourceLocation DIGIMON_INVENTORY_BG =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digimoninventory.png");
    /**
     * Drawn 170×84 below the tree, beside the 72×53 Digimon inventory background.
     */
    private static final ResourceLocation PLAYER_INVENTORY_BG =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digimonplayerinventory.png");

    // ===================== DATA =====================
    private final DigimonEntity digimon;
    /**
     * Player taken from the inventory at construction. It is used for the held-item checks, the
     * tutorial requests and the two entity checks in setup.
     */
    private final Player player;
    /**
     * When true, and the Digimon still has a full Sapotama charge at send time, plain tree
     * evolutions carry the Sapotama flag. Setup forces this to false when there is no charge and
     * to true when EG is below half.
     */
    private boolean useSapotamaForEvolution = false;
    /**
     * Makes closeMenu run its cleanup only once. The close override, the Escape key and several
     * buttons all route to closeMenu.
     */
    private boolean closed = false;

    // Dynamic evolution / unlock lists
    private final List<String> evos = new LinkedList<>();
    /**
     * Candidates for UNLOCK mode. generateUnlocks rebuilds this list on every TREE setup and when
     * UNLOCK is entered, while evos is rebuilt only when EQUIP is entered.
     */
    private final List<String> unlocks = new LinkedList<>();
    /**
     * Cursor into evos. The arrow buttons wrap it modulo the list size, and generateEvos resets it
     * to 0.
     */
    private int evoIndex = 0;
    /**
     * Cursor into unlocks. renderUnlock limits it to the list range every frame in case the list
     * has shrunk.
     */
    private int unlockIndex = 0;
    /**
     * First visible requirement row in the UNLOCK panel. It resets to 0 when the selected
     * candidate changes and is limited to the available range every frame and on each wheel step.
     */
    private int requirementScroll = 0;

    /**
     * Screen-space hit box for one tree sprite, together with the form ID that sprite shows. Boxes
     * are recreated every frame, so they always match what was just drawn.
     */
    private static class HoverSlot {
        final int x, y, w, h;
        final String evoId;
        HoverSlot(int x, int y, int w, int h, String evoId) { this.x = x; this.y = y; this.w = w; this.h = h; this.evoId = evoId; }
        /**
         * Bounds are half-open: a box at x 10 with width 8 covers mouse x 10 through 17.
         */
        boolean isInside(int mx, int my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    /**
     * Emptied before the current mode's view is drawn and then refilled by drawSprite. Only TREE
     * mode adds entries, so sprite tooltips and sprite clicks work only in the tree.
     */
    private final List<HoverSlot> hoverSlots = new ArrayList<>();

    /**
     * The mode decides both which widgets setup builds and which view the background pass draws.
     */
    private enum Mode { TREE, EQUIP, UNLOCK }
    private Mode mode = Mode.TREE;
    /**
     * The scanline resource is looked up once, with scanlinesChecked guarding the lookup, and the
     * result is cached here so no lookup runs on every frame.
     */
    private boolean hasScanlines = false;
    private boolean scanlinesChecked = false;

    // ===================== CONSTRUCTOR =====================
    public DigimonEvolutionScreen(T container, Inventory playerInv, Component title) {
        super(container, playerInv, title);
        // The container supplies the entity. It may be null, and setup handles that by closing the
        // screen.
        this.digimon = container.digimon;
        this.player = playerInv.f_35978_;
        // Panel size used to center the panel at setup and in the background pass. On a 480×270
        // screen the top-left corner becomes ((480−256)/2, (270−240)/2) = (112, 15).
        this.f_97726_ = 256;
        this.f_97727_ = 240;
    }

    // ===================== INIT =====================
    @Override
    protected void m_7856_() {
        // Setup runs on open and again after every mode change or Sapotama toggle, so it must
        // rebuild everything from the current fields and not rely on earlier widgets.
        super.m_7856_();
        this.m_169413_(); // clear widgets before rebuilding
        // Closes instead of building widgets when there is no entity or when either entity check
        // against this player fails.
        if (digimon == null || !digimon.m_21824_() || !digimon.m_21830_(player)) {
            closeMenu();
            return;
        }

        // This tutorial request is sent on every setup, rebuilds included. The left tabs send
        // their own tutorial keys whenever their tab is added.
        PacketTutorialUnlockRequest.request(player, "evolution_menu");
        // Marked idle while the screen is open. closeMenu sets this back to false.
        digimon.menuIdle = true;

        // Charge and energy are re-read on each setup, so the EG/Sapotama choice follows the
        // current state.
        boolean hasSapotama = SapotamaItem.hasFullCharge(digimon);
        // EG counts as enough at half of max or more; for example, 50 out of a maximum of 100
        // qualifies.
        boolean hasEG = digimon.stats.getEnergy() >= digimon.stats.getMaxEnergy() / 2;

        // With no charge the choice is forced to EG, and with a charge but too little EG it is
        // forced to Sapotama. When both are available, the player's last toggle is kept.
        if (!hasSapotama)
            this.useSapotamaForEvolution = false;
        else if (!hasEG)
            this.useSapotamaForEvolution = true;

        // Screen offsets
        int xOffset = f_96543_ / 2;
        int yOffset = f_96544_ / 2;
        // Because the panel is 256×240, the top-left corner equals the center minus (128, 120).
        // Tabs at xOffset − 207 therefore sit 79 px left of the panel edge.
        this.f_97735_ = (f_96543_ - f_97726_) / 2;
        this.f_97736_ = (f_96544_ - f_97727_) / 2;

        addLeftSideTabsTamed(xOffset, yOffset);
        addTopButtons(xOffset, yOffset);
        addCloseButton(xOffset, yOffset);
    }

    // ===================== LEFT SIDE TABS =====================
    private void addLeftSideTabsTamed(int xOffset, int yOffset) {
        // Spirit / Armor
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();

        ItemStack digivice = main.m_41720_() == ModItems.D3DIGIVICE.get() ? main : off;
        ItemStack dtector = main.m_41720_() == ModItems.DTECTOR.get() ? main : off;

        // Spirit Evolution — D-Tector + SpiritBlock in inventory slot
        if (digimon.stats.getForm() == Form.FormTypes.ROOKIE && dtector.m_41720_() == ModItems.DTECTOR.get()) {
            if (Block.m_49814_(digimon.inventory.m_8020_(2).m_41720_()) instanceof SpiritBlock) {
                if (!digimon.digivolutions.getSpiritDigimon().isEmpty()) {
                    PacketTutorialUnlockRequest.request(player, "spirit_evolution");
                    // The Spirit and Armor tabs share the same spot at yOffset − 117. The click
                    // sends the stored spirit target with the "spirit" type and closes the screen.
                    m_142416_(new DigiTab(xOffset - 207, yOffset - 117, 80, 25, TComponent.translatable("spiritevo.txt"), b -> {
                        int stat = 22;
                        int req = 6;
                        PacketEvolution.sendPacket(digimon.m_19879_(), stat, req, digimon.digivolutions.getSpiritDigimon(), "spirit");
                        closeMenu();
                    }));
                }
            }
        }

        // Armor Evolution — D3-Digivice + DigimentalBlock in inventory slot
        if (digimon.stats.getForm() == Form.FormTypes.ROOKIE && digivice.m_41720_() == ModItems.D3DIGIVICE.get()) {
            if (Block.m_49814_(digimon.inventory.m_8020_(2).m_41720_()) instanceof DigimentalBlock) {
                if (!digimon.digivolutions.getArmorDigimon().isEmpty()) {
                    PacketTutorialUnlockRequest.request(player, "armor_evolution");
                    m_142416_(new DigiTab(xOffset - 207, yOffset - 117, 80, 25, TComponent.translatable("armorevo.txt"), b -> {
                        int stat = 22;
                        int req = 3;
                        PacketEvolution.sendPacket(digimon.m_19879_(), stat, req, digimon.digivolutions.getArmorDigimon(), "armor");
                        closeMenu();
                    }));
                }
            }
        }

        // JOGRESS
        if (digimon.canJogress()) {
            PacketTutorialUnlockRequest.request(player, "jogress");
            m_142416_(new DigiTab(xOffset - 207, yOffset - 87, 80, 25, TComponent.translatable("jogressevo.txt"), b -> {
                String jogressResult = getCurrentJogressResult();
                if (jogressResult.isEmpty())
                    jogressResult = digimon.digivolutions.getJogressDigimon();
                // When neither source gives a result, the click does nothing and the screen stays
                // open.
                if (jogressResult == null || jogressResult.isEmpty()) return;

                jogressResult = jogressResult.toLowerCase(Locale.ROOT);
                // The tree tags are updated before the packet goes out so the branch view includes
                // the result; see insertJogressIntoFirstMatchingBranch.
                insertJogressIntoFirstMatchingBranch(jogressResult);
                PacketEvolution.sendPacket(digimon.m_19879_(), 1, 7, jogressResult, "jogress");
                closeMenu();
            }));
        }

        // MODE CHANGE
        if (digimon.canModeChange()) {
            PacketTutorialUnlockRequest.request(player, "mode_changes");
            m_142416_(new DigiTab(xOffset - 207, yOffset - 57, 80, 25, TComponent.translatable("modechange.txt"), b -> {
                // Mode change always sends the stored rookie form as its target.
                PacketModeChange.sendPacket(digimon.m_19879_(), 33, 12, digimon.digivolutions.getRookieForm());
                closeMenu();
            }));
        }

        // DEGENERATION
        if (digimon.canDegenerate()) {
            PacketTutorialUnlockRequest.request(player, "degeneration");
            m_142416_(new DigiTab(xOffset - 207, yOffset + 7, 80, 25, TComponent.translatable("degen.txt"), b -> {
                // Degeneration steps down one stage only from Rookie, to In-Training, and from
                // In-Training, to Baby. Every other form goes straight to the stored rookie form.
                if (digimon.stats.getForm() != Form.FormTypes.INTRAINING && digimon.stats.getForm() != Form.FormTypes.ROOKIE) {
                    PacketDegeneration.sendPacket(digimon.m_19879_(), 44, 15, digimon.digivolutions.getRookieForm());
                } else if (digimon.stats.getForm() == Form.FormTypes.ROOKIE) {
                    PacketDegeneration.sendPacket(digimon.m_19879_(), 44, 15, digimon.digivolutions.getInTrainingForm());
                } else if (digimon.stats.getForm() == Form.FormTypes.INTRAINING) {
                    PacketDegeneration.sendPacket(digimon.m_19879_(), 44, 15, digimon.digivolutions.getBabyForm());
                }
                closeMenu();
            }));
        }
    }

    // ===================== TOP BUTTONS =====================
    private void addTopButtons(int xOffset, int yOffset) {
        // The back-to-stats button exists only in TREE mode. EQUIP and UNLOCK place their own back
        // button, which returns to TREE, in the same area.
        if (mode == Mode.TREE) {
            m_142416_(new DigiButton(xOffset + 60, yOffset - 115, 60, 20, TComponent.translatable("back.txt"), b -> {
                // The inventory packet is sent before switching to the stats screen, which reuses
                // this container and title.
                PacketDigimonInventory.sendPacket(1, digimon.m_19879_());
                f_96541_.m_91152_(new DigimonStatsScreen<>(
                        (DigimonContainer) f_97732_,
                        player.m_150109_(),
                        f_96539_
                ));
            }));
        }

        switch (mode) {
            case TREE -> {
                // Unlocks are regenerated here so that the Unlock button below appears only when
                // generateUnlocks finds candidates.
                generateUnlocks();
                Form.FormTypes form = digimon.stats.getForm();
                boolean hasSapotama = SapotamaItem.hasFullCharge(digimon);
                boolean hasEG = digimon.stats.getEnergy() >= digimon.stats.getMaxEnergy() / 2;

                // The EG / e-Pulse toggle appears only with a full Sapotama charge, and its label
                // shows the current choice. It flips only when EG is also sufficient, then reruns
                // setup so the label updates.
                if (hasSapotama) {
                    m_142416_(new DigiButton(xOffset + 2, yOffset - 115, 54, 20,
                            Component.m_237113_(useSapotamaForEvolution ? "e-Pulse" : "EG"),
                            b -> { if (hasEG) { useSapotamaForEvolution = !useSapotamaForEvolution; m_7856_(); } }
                    ));
                }

                // Equip is offered from Rookie upward and excluded for Egg, Digital Entity, Baby
                // and In-Training. Entering EQUIP builds evos before the rebuild so the new
                // buttons see the list.
                if (!(form == Form.FormTypes.EGG || form == Form.FormTypes.DIGITALENTITY
                        || form == Form.FormTypes.BABY || form == Form.FormTypes.INTRAINING)) {
                    m_142416_(new DigiButton(xOffset - 118, yOffset - 115, 110, 20, TComponent.translatable("evoequip.txt"), b -> {
                        mode = Mode.EQUIP;
                        generateEvos();
                        m_7856_();
                    }));
                }

                // Unlock stays available for Baby and In-Training, whose candidates are their next
                // stage, but not for Egg or Digital Entity.
                if (!unlocks.isEmpty() && !(form == Form.FormTypes.EGG || form == Form.FormTypes.DIGITALENTITY)) {
                    m_142416_(new DigiButton(xOffset - 118, yOffset - 90, 110, 20, TComponent.translatable("evounlock.txt"), b -> {
                        mode = Mode.UNLOCK;
                        generateUnlocks();
                        m_7856_();
                    }));
                }
            }

            case EQUIP -> {
                // Returning to TREE keeps the evos and unlocks lists. Entering either mode again
                // regenerates its list.
                m_142416_(new DigiButton(xOffset + 60, yOffset - 115, 60, 20, TComponent.translatable("back.txt"), b -> {
                    mode = Mode.TREE;
                    m_7856_();
                }));
                addEquipSelectionButtons(xOffset, yOffset);
            }

            case UNLOCK -> {
                m_142416_(new DigiButton(xOffset + 60, yOffset - 120, 60, 14, TComponent.translatable("back.txt"), b -> {
                    mode = Mode.TREE;
                    m_7856_();
                }));
                addUnlockSelectionButtons(xOffset, yOffset);
            }
        }
    }

    // ===================== CLOSE BUTTON =====================
    private void addCloseButton(int xOffset, int yOffset) {
        // Close goes through closeMenu so the idle flag and the inventory packet are handled.
        m_142416_(new DigiButton(xOffset + 60, yOffset + 96, 60, 20, TComponent.translatable("close.txt"), b -> closeMenu()));
    }

    // ===================== DYNAMIC EQUIP BUTTONS (Normal) =====================
    private void addEquipSelectionButtons(int xOffset, int yOffset) {
        // With no candidates, EQUIP shows only its back and close buttons, and renderEquip draws
        // nothing.
        if (evos.isEmpty()) return;

        // Nav Buttons
        m_142416_(new DigiButton(xOffset - 40, yOffset - 60, 12, 12, Component.m_237113_("<"), b -> evoIndex = (evoIndex - 1 + evos.size()) % evos.size()));
        m_142416_(new DigiButton(xOffset + 28, yOffset - 60, 12, 12, Component.m_237113_(">"), b -> evoIndex = (evoIndex + 1) % evos.size()));

        // Branch Buttons
        int branchCount = switch (digimon.stats.getForm()) {
            case ROOKIE -> 4;
            case CHAMPION -> 3;
            case ULTIMATE -> 2;
            default -> 0;
        };

        for (int i = 1; i <= branchCount; i++) {
            final int branchIndex = i;
            // Branch buttons form a 2×2 grid. Slots 1 and 3 are on the upper row at yOffset − 24
            // and slots 2 and 4 on the lower row; slots 1 and 2 are in the left column. With 3
            // branches the lower-right cell stays empty.
            int bx = (i <= 2) ? xOffset - 120 : xOffset + 10;
            int by = (i % 2 == 1) ? yOffset - 24 : yOffset;
            m_142416_(new DigiButton(bx, by, 110, 20, TComponent.translatable("equip" + i + ".txt"), b -> sendEquipToBranch(branchIndex)));
        }
    }

    private void sendEquipToBranch(int branchIndex) {
        // Does nothing if the cursor is out of range. Otherwise it sends the branch number as text
        // with the lowercased ID and then returns to TREE.
        if (evos.isEmpty() || evoIndex < 0 || evoIndex >= evos.size()) return;
        String evoId = evos.get(evoIndex).toLowerCase(Locale.ROOT);
        PacketSelectEvolution.sendPacket(digimon.m_19879_(), String.valueOf(branchIndex), evoId);
        mode = Mode.TREE;
        m_7856_();
    }

    // ===================== DYNAMIC UNLOCK BUTTONS =====================
    private void addUnlockSelectionButtons(int xOffset, int yOffset) {
        // Unlock navigation wraps like the equip arrows and also resets the requirement scroll, so
        // the newly selected candidate starts at its first row.
        if (unlocks.isEmpty()) return;

        m_142416_(new DigiButton(xOffset - 110, yOffset - 99, 16, 14, Component.m_237113_("<"), b -> {
            unlockIndex = (unlockIndex - 1 + unlocks.size()) % unlocks.size();
            requirementScroll = 0;
        }));
        m_142416_(new DigiButton(xOffset + 94, yOffset - 99, 16, 14, Component.m_237113_(">"), b -> {
            unlockIndex = (unlockIndex + 1) % unlocks.size();
            requirementScroll = 0;
        }));

        // Rookie, Champion and Ultimate unlocks need a free slot, so the Unlock button is left out
        // when getEmptySlots() is zero or less. Baby and In-Training unlocks show the button
        // regardless.
        boolean needsSlot = digimon.stats.getForm() == Form.FormTypes.ROOKIE
                || digimon.stats.getForm() == Form.FormTypes.CHAMPION
                || digimon.stats.getForm() == Form.FormTypes.ULTIMATE;

        if (needsSlot && digimon.digivolutions.getEmptySlots() <= 0) return;

        m_142416_(new DigiButton(xOffset - 40, yOffset + 10, 90, 20, TComponent.translatable("unlock.txt"), b -> doUnlockSelected()));
    }

    private void doUnlockSelected() {
        // The empty and range checks are repeated at click time. The click also does nothing
        // unless the entity's web reports the stat requirement as met, and in that case the screen
        // stays in UNLOCK.
        if (unlocks.isEmpty()) return;
        if (unlockIndex < 0 || unlockIndex >= unlocks.size()) return;
        String evoId = unlocks.get(unlockIndex);
        if (!digimon.web.meetsStatRequirement(evoId)) return;
        // The unlock request uses branch "5", outside the equip branches 1–4 that
        // sendEquipToBranch sends.
        PacketSelectEvolution.sendPacket(digimon.m_19879_(), "5", evoId);
        mode = Mode.TREE;
        m_7856_();
    }

    // ===================== RENDER =====================
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // The superclass draw runs first, so the tooltip is drawn on top and reads the hover slots
        // recorded during this frame's background pass.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTicks);

        // Only the first slot under the mouse gets a tooltip, and its text is the translation of
        // the form ID itself.
        if (mode == Mode.TREE && !hoverSlots.isEmpty()) {
            for (HoverSlot slot : hoverSlots) {
                if (slot.isInside(mouseX, mouseY)) {
                    g.m_280557_(f_96547_, TComponent.translatable(slot.evoId), mouseX, mouseY);
                    break;
                }
            }
        }
    }

    /**
     * Background pass: draws the panel, the inventory backgrounds and the optional scanlines, then
     * the view for the current mode.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        // Same centering as in setup, recomputed every frame.
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;

        // Resets the shader tint to opaque white, because tinted branches and the scanline alpha
        // change it.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.m_280163_(BG, x, y, 0, 0, f_97726_, f_97727_, 256, 256);

        // draw the inventory backgrounds
        g.m_280163_(PLAYER_INVENTORY_BG, x + 4, y + 152, 0, 0, 170, 84, 170, 84);
        g.m_280163_(DIGIMON_INVENTORY_BG, x + 180, y + 150, 0, 0, 72, 53, 72, 53);

        // Flickering scanlines overlay (optional asset)
        if (!scanlinesChecked && f_96541_ != null) {
            scanlinesChecked = true;
            hasScanlines = f_96541_.m_91098_().m_213713_(SCANLINES).isPresent();
        }
        if (hasScanlines) {
            long t = System.currentTimeMillis();
            // The overlay pulses on a 2-second cycle. p runs from 0 to 1, and alpha = 0.06 +
            // 0.03·sin(2πp) swings between 0.03 and 0.09, inside the clamp bounds; at t mod 2000 =
            // 500 it peaks at 0.09.
            float p = (t % 2000L) / 2000f;
            float alpha = 0.06f + (float) Math.sin(p * (float) Math.PI * 2f) * 0.03f;
            alpha = Mth.m_14036_(alpha, 0.02f, 0.12f);
            // Blending is enabled only around the translucent draw, and the tint is set back to
            // opaque before blending is disabled.
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1, 1, 1, alpha);
            g.m_280163_(SCANLINES, x, y, 0, 0, f_97726_, f_97727_, 256, 256);
            RenderSystem.setShaderColor(1, 1, 1, 1);
            RenderSystem.disableBlend();
        }

        // Emptied before the mode view draws, so slots from an earlier frame or another mode
        // cannot catch tooltips or clicks.
        hoverSlots.clear();

        switch (mode) {
            case TREE -> renderTree(g, x, y, mouseX, mouseY, partialTicks);
            case EQUIP -> renderEquip(g, x, y);
            case UNLOCK -> renderUnlock(g, x, y);
        }
    }

    // ===================== RENDER TREE =====================
    private void renderTree(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTicks) {
    	// Each column renderer looks up its own IDs and draws its own connectors, so the four
    	// calls do not depend on each other's results.
    	renderRookie(g, x, y, mouseX, mouseY, partialTicks);
    	renderChampion(g, x, y, mouseX, mouseY, partialTicks);
    	renderUltimate(g, x, y, mouseX, mouseY, partialTicks);
    	renderMega(g, x, y, mouseX, mouseY, partialTicks);
    }

    // Baby, In-Training and Rookie column
    private void renderRookie(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTicks) {
        // Baby, In-Training and Rookie form one vertical chain at x+123, each slot 20 px below the
        // previous one. A stage whose ID is null or empty is skipped along with its stem.
        String baby = digimon.digivolutions.getBabyForm();
        String inTraining = digimon.digivolutions.getInTrainingForm();
        String rookie = digimon.digivolutions.getRookieForm();

        if (baby != null && !baby.isEmpty()) {
            drawColoredVerticalBranch(g, x + 127, y + 45, 3, 10, baby);
            g.m_280163_(EVOLUTION_SLOT, x + 123, y + 35, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 124, y + 37, baby, mouseX, mouseY, partialTicks);
        }
        if (inTraining != null && !inTraining.isEmpty()) {
            drawColoredVerticalBranch(g, x + 127, y + 65, 3, 10, inTraining);
            g.m_280163_(EVOLUTION_SLOT, x + 123, y + 55, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 124, y + 57, inTraining, mouseX, mouseY, partialTicks);
        }
        if (rookie != null && !rookie.isEmpty()) {
            // The rookie's stem is only 4 px tall, reaching the horizontal champion bars at y+88.
            drawColoredVerticalBranch(g, x + 127, y + 85, 3, 4, rookie);
            g.m_280163_(EVOLUTION_SLOT, x + 123, y + 75, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 124, y + 77, rookie, mouseX, mouseY, partialTicks);
        }
    }

    // Champion branches
    private void renderChampion(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTicks) {
        // Draw shared champ branches
        g.m_280163_(BRANCHES, x + 35, y + 88, 0, 0, 93, 3, 93, 3);
        g.m_280163_(BRANCHES, x + 128, y + 88, 0, 0, 94, 3, 94, 3);

        // Champ 1
        String champ1 = getChampionFormId(1);
        // A slot is drawn here only if the field guide lists its ID as Champion. An Ultimate
        // stored in a champion slot is drawn by renderUltimate instead, at that branch's middle
        // position.
        if (!champ1.isEmpty() && isJsonForm(champ1, Form.FormTypes.CHAMPION)) {
            drawColoredVerticalBranch(g, x + 34, y + 90, 3, 6, champ1);
            g.m_280163_(EVOLUTION_SLOT, x + 30, y + 95, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 31, y + 97, champ1, mouseX, mouseY, partialTicks);
        }
        // Champ 2
        String champ2 = getChampionFormId(2);
        if (!champ2.isEmpty() && isJsonForm(champ2, Form.FormTypes.CHAMPION)) {
            drawColoredVerticalBranch(g, x + 94, y + 90, 3, 6, champ2);
            g.m_280163_(EVOLUTION_SLOT, x + 90, y + 95, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 91, y + 97, champ2, mouseX, mouseY, partialTicks);
        }
        // Champ 3
        String champ3 = getChampionFormId(3);
        if (!champ3.isEmpty() && isJsonForm(champ3, Form.FormTypes.CHAMPION)) {
            drawColoredVerticalBranch(g, x + 160, y + 90, 3, 6, champ3);
            g.m_280163_(EVOLUTION_SLOT, x + 156, y + 95, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 156, y + 97, champ3, mouseX, mouseY, partialTicks);
        }
        // Champ 4
        String champ4 = getChampionFormId(4);
        if (!champ4.isEmpty() && isJsonForm(champ4, Form.FormTypes.CHAMPION)) {
            drawColoredVerticalBranch(g, x + 220, y + 90, 3, 6, champ4);
            g.m_280163_(EVOLUTION_SLOT, x + 216, y + 95, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 216, y + 97, champ4, mouseX, mouseY, partialTicks);
        }
    }
    
    /**
     * Each champion branch spreads to three ultimate positions 20 px apart, centered on the
     * champion; for branch 1 these are x+10, x+30 and x+50.
     */
    private void renderUltimate(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTicks) {
        // Horizontal branches per champion
        if (hasAnyUltimate(1)) g.m_280163_(BRANCHES, x + 14, y + 110, 0, 0, 43, 3, 43, 3);
        if (hasAnyUltimate(2)) g.m_280163_(BRANCHES, x + 74, y + 110, 0, 0, 43, 3, 43, 3);
        if (hasAnyUltimate(3)) g.m_280163_(BRANCHES, x + 140, y + 110, 0, 0, 43, 3, 43, 3);
        if (hasAnyUltimate(4)) g.m_280163_(BRANCHES, x + 200, y + 110, 0, 0, 43, 3, 43, 3);

        // Champ 1 ultimates
        String c1u1 = getUltimateForChampion(1, 1);
        if (!c1u1.isEmpty()) {
        	// The stub under the champion slot is drawn again for each filled ultimate. Its height
        	// is 6 or 5 px, and it always starts at y+105.
        	g.m_280163_(BRANCHES_VERTICAL, x + 34, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 14, y + 112, 3, 5, c1u1);
            g.m_280163_(EVOLUTION_SLOT, x + 10, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 11, y + 117, c1u1, mouseX, mouseY, partialTicks);
        }
        String c1u2 = getUltimateForChampion(1, 2);
        if (!c1u2.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 34, y + 105, 0, 0, 3, 5, 3, 5);
            drawColoredVerticalBranch(g, x + 34, y + 112, 3, 5, c1u2);
            g.m_280163_(EVOLUTION_SLOT, x + 30, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 31, y + 117, c1u2, mouseX, mouseY, partialTicks);
        }
        String c1u3 = getUltimateForChampion(1, 3);
        if (!c1u3.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 34, y + 105, 0, 0, 3, 5, 3, 5);
            drawColoredVerticalBranch(g, x + 54, y + 112, 3, 5, c1u3);
            g.m_280163_(EVOLUTION_SLOT, x + 50, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 51, y + 117, c1u3, mouseX, mouseY, partialTicks);
        }

        // Champ 2 ultimates
        String c2u1 = getUltimateForChampion(2, 1);
        if (!c2u1.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 94, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 74, y + 112, 3, 5, c2u1);
            g.m_280163_(EVOLUTION_SLOT, x + 70, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 71, y + 117, c2u1, mouseX, mouseY, partialTicks);
        }
        String c2u2 = getUltimateForChampion(2, 2);
        if (!c2u2.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 94, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 94, y + 112, 3, 5, c2u2);
            g.m_280163_(EVOLUTION_SLOT, x + 90, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 91, y + 117, c2u2, mouseX, mouseY, partialTicks);
        }
        String c2u3 = getUltimateForChampion(2, 3);
        if (!c2u3.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 94, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 114, y + 112, 3, 5, c2u3);
            g.m_280163_(EVOLUTION_SLOT, x + 110, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 111, y + 117, c2u3, mouseX, mouseY, partialTicks);
        }

        // Champ 3 ultimates
        String c3u1 = getUltimateForChampion(3, 1);
        if (!c3u1.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 160, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 140, y + 112, 3, 5, c3u1);
            g.m_280163_(EVOLUTION_SLOT, x + 136, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 137, y + 117, c3u1, mouseX, mouseY, partialTicks);
        }
        String c3u2 = getUltimateForChampion(3, 2);
        if (!c3u2.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 160, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 160, y + 112, 3, 5, c3u2);
            g.m_280163_(EVOLUTION_SLOT, x + 156, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 157, y + 117, c3u2, mouseX, mouseY, partialTicks);
        }
        String c3u3 = getUltimateForChampion(3, 3);
        if (!c3u3.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 160, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 180, y + 112, 3, 5, c3u3);
            g.m_280163_(EVOLUTION_SLOT, x + 176, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 177, y + 117, c3u3, mouseX, mouseY, partialTicks);
        }

        // Champ 4 ultimates
        String c4u1 = getUltimateForChampion(4, 1);
        if (!c4u1.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 220, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 200, y + 112, 3, 5, c4u1);
            g.m_280163_(EVOLUTION_SLOT, x + 196, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 197, y + 117, c4u1, mouseX, mouseY, partialTicks);
        }
        String c4u2 = getUltimateForChampion(4, 2);
        if (!c4u2.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 220, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 220, y + 112, 3, 5, c4u2);
            g.m_280163_(EVOLUTION_SLOT, x + 216, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 217, y + 117, c4u2, mouseX, mouseY, partialTicks);
        }
        String c4u3 = getUltimateForChampion(4, 3);
        if (!c4u3.isEmpty()) {
        	g.m_280163_(BRANCHES_VERTICAL, x + 220, y + 105, 0, 0, 3, 6, 3, 6);
            drawColoredVerticalBranch(g, x + 240, y + 112, 3, 5, c4u3);
            g.m_280163_(EVOLUTION_SLOT, x + 236, y + 115, 0, 0, 10, 10, 10, 10);
            drawSprite(g, x + 237, y + 117, c4u3, mouseX, mouseY, partialTicks);
        }
    }
    
    private void renderMega(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTicks) {

        // =========================================================
        // CHAMPION 1
        // =========================================================

        // Ultimate 1 -> Mega 1 / Mega 2
        String megaC1U1M1 = getMegaForUltimate(getUltimateForChampion(1, 1), 1);
        if (!megaC1U1M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 11, y + 125, 3, 10, megaC1U1M1);
            g.m_280163_(EVOLUTION_SLOT, x + 5, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 6, y + 137, megaC1U1M1, mouseX, mouseY, partialTicks);
        }
        String megaC1U1M2 = getMegaForUltimate(getUltimateForChampion(1, 1), 2);
        if (!megaC1U1M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 16, y + 125, 3, 10, megaC1U1M2);
            g.m_280163_(EVOLUTION_SLOT, x + 15, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 16, y + 137, megaC1U1M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 2 -> Mega 1 / Mega 2
        String megaC1U2M1 = getMegaForUltimate(getUltimateForChampion(1, 2), 1);
        if (!megaC1U2M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 31, y + 125, 3, 10, megaC1U2M1);
            g.m_280163_(EVOLUTION_SLOT, x + 25, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 26, y + 137, megaC1U2M1, mouseX, mouseY, partialTicks);
        }
        String megaC1U2M2 = getMegaForUltimate(getUltimateForChampion(1, 2), 2);
        if (!megaC1U2M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 36, y + 125, 3, 10, megaC1U2M2);
            g.m_280163_(EVOLUTION_SLOT, x + 35, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 36, y + 137, megaC1U2M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 3 -> Mega 1 / Mega 2
        String megaC1U3M1 = getMegaForUltimate(getUltimateForChampion(1, 3), 1);
        if (!megaC1U3M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 51, y + 125, 3, 10, megaC1U3M1);
            g.m_280163_(EVOLUTION_SLOT, x + 45, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 46, y + 137, megaC1U3M1, mouseX, mouseY, partialTicks);
        }
        String megaC1U3M2 = getMegaForUltimate(getUltimateForChampion(1, 3), 2);
        if (!megaC1U3M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 56, y + 125, 3, 10, megaC1U3M2);
            g.m_280163_(EVOLUTION_SLOT, x + 55, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 56, y + 137, megaC1U3M2, mouseX, mouseY, partialTicks);
        }

        // =========================================================
        // CHAMPION 2
        // =========================================================

        // Ultimate 1 -> Mega 1 / Mega 2
        String megaC2U1M1 = getMegaForUltimate(getUltimateForChampion(2, 1), 1);
        if (!megaC2U1M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 71, y + 125, 3, 10, megaC2U1M1);
            g.m_280163_(EVOLUTION_SLOT, x + 65, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 66, y + 137, megaC2U1M1, mouseX, mouseY, partialTicks);
        }
        String megaC2U1M2 = getMegaForUltimate(getUltimateForChampion(2, 1), 2);
        if (!megaC2U1M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 76, y + 125, 3, 10, megaC2U1M2);
            g.m_280163_(EVOLUTION_SLOT, x + 75, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 76, y + 137, megaC2U1M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 2 -> Mega 1 / Mega 2
        String megaC2U2M1 = getMegaForUltimate(getUltimateForChampion(2, 2), 1);
        if (!megaC2U2M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 91, y + 125, 3, 10, megaC2U2M1);
            g.m_280163_(EVOLUTION_SLOT, x + 85, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 86, y + 137, megaC2U2M1, mouseX, mouseY, partialTicks);
        }
        String megaC2U2M2 = getMegaForUltimate(getUltimateForChampion(2, 2), 2);
        if (!megaC2U2M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 96, y + 125, 3, 10, megaC2U2M2);
            g.m_280163_(EVOLUTION_SLOT, x + 95, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 96, y + 137, megaC2U2M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 3 -> Mega 1 / Mega 2
        String megaC2U3M1 = getMegaForUltimate(getUltimateForChampion(2, 3), 1);
        if (!megaC2U3M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 111, y + 125, 3, 10, megaC2U3M1);
            g.m_280163_(EVOLUTION_SLOT, x + 105, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 106, y + 137, megaC2U3M1, mouseX, mouseY, partialTicks);
        }
        String megaC2U3M2 = getMegaForUltimate(getUltimateForChampion(2, 3), 2);
        if (!megaC2U3M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 116, y + 125, 3, 10, megaC2U3M2);
            g.m_280163_(EVOLUTION_SLOT, x + 115, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 116, y + 137, megaC2U3M2, mouseX, mouseY, partialTicks);
        }

        // =========================================================
        // CHAMPION 3
        // =========================================================

        // Ultimate 1 -> Mega 1 / Mega 2
        String megaC3U1M1 = getMegaForUltimate(getUltimateForChampion(3, 1), 1);
        if (!megaC3U1M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 137, y + 125, 3, 10, megaC3U1M1);
            g.m_280163_(EVOLUTION_SLOT, x + 131, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 132, y + 137, megaC3U1M1, mouseX, mouseY, partialTicks);
        }
        String megaC3U1M2 = getMegaForUltimate(getUltimateForChampion(3, 1), 2);
        if (!megaC3U1M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 142, y + 125, 3, 10, megaC3U1M2);
            g.m_280163_(EVOLUTION_SLOT, x + 141, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 142, y + 137, megaC3U1M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 2 -> Mega 1 / Mega 2
        String megaC3U2M1 = getMegaForUltimate(getUltimateForChampion(3, 2), 1);
        if (!megaC3U2M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 157, y + 125, 3, 10, megaC3U2M1);
            g.m_280163_(EVOLUTION_SLOT, x + 151, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 152, y + 137, megaC3U2M1, mouseX, mouseY, partialTicks);
        }
        String megaC3U2M2 = getMegaForUltimate(getUltimateForChampion(3, 2), 2);
        if (!megaC3U2M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 162, y + 125, 3, 10, megaC3U2M2);
            g.m_280163_(EVOLUTION_SLOT, x + 161, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 162, y + 137, megaC3U2M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 3 -> Mega 1 / Mega 2
        String megaC3U3M1 = getMegaForUltimate(getUltimateForChampion(3, 3), 1);
        if (!megaC3U3M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 177, y + 125, 3, 10, megaC3U3M1);
            g.m_280163_(EVOLUTION_SLOT, x + 171, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 172, y + 137, megaC3U3M1, mouseX, mouseY, partialTicks);
        }
        String megaC3U3M2 = getMegaForUltimate(getUltimateForChampion(3, 3), 2);
        if (!megaC3U3M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 182, y + 125, 3, 10, megaC3U3M2);
            g.m_280163_(EVOLUTION_SLOT, x + 181, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 182, y + 137, megaC3U3M2, mouseX, mouseY, partialTicks);
        }

        // =========================================================
        // CHAMPION 4
        // =========================================================

        // Ultimate 1 -> Mega 1 / Mega 2
        String megaC4U1M1 = getMegaForUltimate(getUltimateForChampion(4, 1), 1);
        if (!megaC4U1M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 197, y + 125, 3, 10, megaC4U1M1);
            g.m_280163_(EVOLUTION_SLOT, x + 191, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 192, y + 137, megaC4U1M1, mouseX, mouseY, partialTicks);
        }
        String megaC4U1M2 = getMegaForUltimate(getUltimateForChampion(4, 1), 2);
        if (!megaC4U1M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 202, y + 125, 3, 10, megaC4U1M2);
            g.m_280163_(EVOLUTION_SLOT, x + 201, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 202, y + 137, megaC4U1M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 2 -> Mega 1 / Mega 2
        String megaC4U2M1 = getMegaForUltimate(getUltimateForChampion(4, 2), 1);
        if (!megaC4U2M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 217, y + 125, 3, 10, megaC4U2M1);
            g.m_280163_(EVOLUTION_SLOT, x + 211, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 212, y + 137, megaC4U2M1, mouseX, mouseY, partialTicks);
        }
        String megaC4U2M2 = getMegaForUltimate(getUltimateForChampion(4, 2), 2);
        if (!megaC4U2M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 222, y + 125, 3, 10, megaC4U2M2);
            g.m_280163_(EVOLUTION_SLOT, x + 221, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 222, y + 137, megaC4U2M2, mouseX, mouseY, partialTicks);
        }

        // Ultimate 3 -> Mega 1 / Mega 2
        String megaC4U3M1 = getMegaForUltimate(getUltimateForChampion(4, 3), 1);
        if (!megaC4U3M1.isEmpty()) {
            drawColoredVerticalBranch(g, x + 237, y + 125, 3, 10, megaC4U3M1);
            g.m_280163_(EVOLUTION_SLOT, x + 231, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 232, y + 137, megaC4U3M1, mouseX, mouseY, partialTicks);
        }
        String megaC4U3M2 = getMegaForUltimate(getUltimateForChampion(4, 3), 2);
        if (!megaC4U3M2.isEmpty()) {
            drawColoredVerticalBranch(g, x + 242, y + 125, 3, 10, megaC4U3M2);
            g.m_280163_(EVOLUTION_SLOT, x + 241, y + 135, 0,0,10,10,10,10);
            drawSprite(g, x + 242, y + 137, megaC4U3M2, mouseX, mouseY, partialTicks);
        }
    }

    /**
     * True if any of the branch's three ultimate positions, as resolved by getUltimateForChampion,
     * holds an ID.
     */
    private boolean hasAnyUltimate(int championSlot) {
        for (int i = 1; i <= 3; i++) {
            if (!getUltimateForChampion(championSlot, i).isEmpty()) return true;
        }
        return false;
    }

    // ===================== RENDER EQUIP =====================
    private void renderEquip(GuiGraphics g, int x, int y) {
        // Shows only the selected candidate, as a 32×32 sprite centered on x+128 with its
        // translated name beneath it.
        if (evos.isEmpty()) return;
        int centerX = x + 128;
        String evoId = evos.get(evoIndex);
        // The sprite path is textures/sprites/<lowercased id>.png, the same pattern drawSprite
        // uses.
        ResourceLocation icon = ResourceLocation.fromNamespaceAndPath("digimobs", "textures/sprites/" + evoId.toLowerCase() + ".png");
        g.m_280163_(icon, centerX - 16, y + 40, 0, 0, 32, 32, 32, 32);
        String name = TComponent.translatable("entity.digimobs." + evoId).getString();
        drawCentered(g, name, centerX, y + 75);
    }

    // ===================== RENDER UNLOCK =====================
    private void renderUnlock(GuiGraphics g, int x, int y) {
        if (unlocks.isEmpty()) return;

        // Limited to 0..size−1 every frame; for example, with 2 unlocks an index of 3 becomes 1.
        unlockIndex = Mth.m_14045_(unlockIndex, 0, unlocks.size() - 1);
        String evoId = unlocks.get(unlockIndex);

        // Requirements are evaluated every frame, so the panel follows the Digimon's live stats.
        EvolutionRequirements.Evaluation evaluation =
                EvolutionRequirements.evaluate(digimon, evoId);
        List<EvolutionRequirements.Check> checks = evaluation.checks();

        int panelLeft = x + 12;
        int panelRight = x + 244;
        int panelTop = y + 14;
        int panelBottom = y + 147;

        g.m_280509_(panelLeft, panelTop, panelRight, panelBottom, 0xDF152130);
        g.m_280509_(panelLeft, panelTop, panelRight, panelTop + 1, 0xFF7193B8);

        // The heading is 1-based: index 1 of 5 unlocks reads "EVOLUTION 2/5".
        String heading = "EVOLUTION " + (unlockIndex + 1) + "/" + unlocks.size();
        drawCentered(g, heading, x + 128, y + 22);

        ResourceLocation icon = ResourceLocation.fromNamespaceAndPath("digimobs",
                "textures/sprites/" + evoId.toLowerCase(Locale.ROOT) + ".png");
        g.m_280163_(icon, x + 20, y + 36, 0, 0, 32, 32, 32, 32);

        String name = TComponent.translatable("entity.digimobs." + evoId).getString();
        // The name is trimmed to 170 px so it stays inside the panel beside the icon.
        g.m_280056_(f_96547_, f_96547_.m_92834_(name, 170), x + 59, y + 39, 0xFFFFFF, false);

        boolean ready = evaluation.passed();
        int statusColor = ready ? 0x72DE9B : 0xF08B8B;
        String status = ready ? "REQUIREMENTS MET" : "REQUIREMENTS INCOMPLETE";
        g.m_280056_(f_96547_, status, x + 59, y + 52, statusColor, false);

        // completed() counts the met checks and is shown against the total number of checks.
        String progress = "Requirements: " + evaluation.completed() + "/" + checks.size();
        g.m_280056_(f_96547_, progress, x + 19, y + 72, 0xB8C9DE, false);

        // Four rows fit, and maxScroll is the check count minus 4, never below 0. With 7 checks
        // maxScroll is 3, and the last view shows checks 3–6 labelled "4-7/7".
        int visibleRows = 4;
        int maxScroll = Math.max(0, checks.size() - visibleRows);
        requirementScroll = Mth.m_14045_(requirementScroll, 0, maxScroll);

        for (int i = 0; i < visibleRows && i + requirementScroll < checks.size(); i++) {
            EvolutionRequirements.Check check = checks.get(i + requirementScroll);
            int rowY = y + 84 + i * 11;
            int color = check.met() ? 0x77DE96 : 0xF18A8A;
            // Even visible rows (0 and 2) get a darker stripe, counted from the top of the view
            // and not from the check index.
            if ((i & 1) == 0)
                g.m_280509_(x + 17, rowY - 1, x + 239, rowY + 10, 0x481D3045);

            // time, has_not_unlocked and required_rookie show only a formatted or translated
            // required value. Every other key shows current / required after its readable name.
            String description = switch (check.key()) {
                case "time" -> "Time: " + readableEvolutionTime(check.required());
                case "has_not_unlocked" -> "Has Not Unlocked: "
                        + TComponent.translatable("entity.digimobs." + check.required()).getString();
                case "required_rookie" -> "Required Rookie: "
                        + TComponent.translatable("entity.digimobs." + check.required()).getString();
                default -> readableRequirementName(check.key()) + ": " + check.current()
                        + " / " + check.required();
            };
            // "+" marks a met check and "x" an unmet one, and the line is trimmed to 218 px.
            String text = (check.met() ? "+ " : "x ") + description;
            g.m_280056_(f_96547_, f_96547_.m_92834_(text, 218), x + 20, rowY, color, false);
        }

        // The range label appears only when there are more than four checks to scroll through.
        if (maxScroll > 0) {
            String scrollLabel = (requirementScroll + 1) + "-"
                    + Math.min(checks.size(), requirementScroll + visibleRows) + "/" + checks.size();
            g.m_280056_(f_96547_, scrollLabel, x + 207, y + 72, 0xA8B6C8, false);
        }

        String slots = "Slots: " + digimon.digivolutions.getEmptySlots();
        g.m_280056_(f_96547_, slots, x + 19, y + 136, 0xC6D8E9, false);
    }

    /**
     * Turns a time requirement into display text. Named periods map to fixed words, a "start-end"
     * tick range within 0..23999 becomes clock times, and anything else is shown as written; for
     * example, "1000-13000" becomes "7:00 AM - 7:00 PM".
     */
    private static String readableEvolutionTime(String required) {
        if (required == null || required.isBlank())
            return "Unknown";

        String symbol = switch (required.toLowerCase(Locale.ROOT)) {
            case "dawn" -> "Dawn";
            case "morning" -> "Morning";
            case "day" -> "Day";
            case "evening" -> "Evening";
            case "dusk" -> "Dusk";
            case "night" -> "Night";
            case "all" -> "Any Time";
            default -> null;
        };
        if (symbol != null)
            return symbol;

        // separator > 0 requires at least one character before the dash, so a value like "-5-10"
        // is shown raw. Parse failures and out-of-range values also fall through to the raw text.
        int separator = required.indexOf('-');
        if (separator > 0) {
            try {
                long start = Long.parseLong(required.substring(0, separator).trim());
                long end = Long.parseLong(required.substring(separator + 1).trim());
                if (start >= 0 && start < 24000 && end >= 0 && end < 24000)
                    return minecraftTimeToClock(start) + " - " + minecraftTimeToClock(end);
            } catch (NumberFormatException ignored) {
            }
        }
        return required;
    }

    private static String minecraftTimeToClock(long ticks) {
        // Tick 0 is 6:00 AM, so 6000 is added and the sum wrapped to a 24000-tick day; with 1000
        // ticks per hour, ×60/1000 gives minutes since midnight. For example, 13000 → 19000 → 1140
        // minutes → 7:00 PM, and 18000 wraps to 0 → 12:00 AM.
        long minutes = Math.floorMod(ticks + 6000, 24000) * 60 / 1000;
        int hour = (int) (minutes / 60);
        int minute = (int) (minutes % 60);
        // Hours 0 and 12 display as 12, and minutes are padded to two digits, so 420 minutes shows
        // as "7:00 AM".
        int displayHour = hour % 12 == 0 ? 12 : hour % 12;
        return displayHour + ":" + (minute < 10 ? "0" : "") + minute + (hour < 12 ? " AM" : " PM");
    }

    /**
     * Gives each known requirement key a fixed label; several keys can share one label.
     */
    private String readableRequirementName(String key) {
        return switch (key) {
            case "level" -> "Level";
            case "health" -> "Max HP";
            case "energy" -> "Max EG";
            case "attack" -> "Attack";
            case "defense" -> "Defense";
            case "special_attack" -> "Sp. Attack";
            case "special_defense" -> "Sp. Defense";
            case "speed" -> "Speed";
            case "luck" -> "Luck";
            case "age" -> "Age";
            case "weight" -> "Weight";
            case "bond" -> "Bond";
            case "luck_less_than" -> "Luck maximum";
            case "weight_less_than" -> "Weight maximum";
            case "bond_less_than" -> "Bond maximum";
            case "temperature" -> "Minimum temperature";
            case "temperature_less_than" -> "Maximum temperature";
            case "time" -> "Time";
            case "biome" -> "Biome";
            case "has_not_unlocked" -> "Has Not Unlocked";
            case "weapon_req" -> "Weapon";
            case "armor_req" -> "Armor";
            case "accessory_req" -> "Accessory";
            case "item1_req" -> "Item 1";
            case "item2_req" -> "Item 2";
            case "dragon_exp" -> "Dragon EXP";
            case "beast_exp" -> "Beast EXP";
            case "bird_exp" -> "Bird EXP";
            case "insect_plant_exp", "insectoid_plant_exp" -> "Insect/Plant EXP";
            case "aquan_exp", "aquan_data" -> "Aquan EXP";
            case "machine_exp" -> "Machine EXP";
            case "holy_exp" -> "Holy EXP";
            case "dark_exp" -> "Dark EXP";
            // Unknown keys fall back to spaced text. The "_greater_than_" phrase is replaced
            // before the remaining underscores, so "foo_greater_than_bar" becomes "foo > bar".
            default -> key.replace("_greater_than_", " > ").replace('_', ' ');
        };
    }

    // ===================== HELPERS =====================
    private String getChampionFormId(int slot) {
        // Reads slots 1–4 from the rookie's entry in getEvolutions(), keyed by the stored rookie
        // form. An out-of-range slot or a missing rookie gives "", and callers treat "" as an
        // unfilled slot.
        if (slot < 1 || slot > 4) return "";
        String rookieId = digimon.digivolutions.getRookieForm();
        if (rookieId == null || rookieId.isEmpty()) return "";
        return digimon.getEvolutions().m_128469_(rookieId).m_128461_("ChampionForm" + slot);
    }

    private String getUltimateForChampion(int championSlot, int ultimateSlot) {
        if (ultimateSlot < 1 || ultimateSlot > 3) return "";
        String branchId = getChampionFormId(championSlot);
        if (branchId == null || branchId.isEmpty()) return "";
        Form.FormTypes branchForm = getJsonForm(branchId);
        // An Ultimate stored directly in a rookie's champion slot appears only at ultimate
        // position 2, the middle one under its branch; positions 1 and 3 stay empty.
        if (branchForm == Form.FormTypes.ULTIMATE) return ultimateSlot == 2 ? branchId : "";
        // For a Champion branch, positions 1–3 come from that champion's UltimateForm entries in
        // getChampionForms(). Any other or unknown form yields "".
        if (branchForm == Form.FormTypes.CHAMPION)
            return digimon.digivolutions.getChampionForms()
                    .m_128469_(branchId).m_128461_("UltimateForm" + ultimateSlot);
        return "";
    }

    private String getMegaForUltimate(String ultimateId, int megaSlot) {
        if (ultimateId == null || ultimateId.isEmpty()) return "";
        if (megaSlot < 1 || megaSlot > 2) return "";
        // Mega positions 1–2 come from the ultimate's MegaForm entries in getUltimateForms().
        return digimon.digivolutions.getUltimateForms().m_128469_(ultimateId).m_128461_("MegaForm" + megaSlot);
    }

    private String getAttribute(String digi) {
        // A missing ID, field-guide entry or attribute all count as "free". The attribute is
        // lowercased so it matches the color switch.
        if (digi == null || digi.isEmpty()) return "free";
        JsonObject data = FieldGuideDatabase.getData(digi.toLowerCase());
        if (data != null && data.has("attribute")) return data.getAsJsonPrimitive("attribute").getAsString().toLowerCase();
        return "free";
    }

    private int getAttributeColor(String digi) {
        String attr = getAttribute(digi);
        // Attributes not listed here draw white.
        return switch (attr) {
            case "vaccine" -> 0xAEEA00;
            case "virus" -> 0xE57373;
            case "data" -> 0x4FC3F7;
            case "free" -> 0xB0BEC5;
            default -> 0xFFFFFF;
        };
    }

    /** Draw a vertical branch tinted by attribute color */
    private void drawColoredVerticalBranch(GuiGraphics g, int x, int y, int w, int h, String evoId) {
        // Splits the packed RGB into 0–1 channels for the shader tint; vaccine 0xAEEA00 gives
        // about (0.68, 0.92, 0). The tint goes back to white afterwards so later draws are not
        // affected.
        int rgb = getAttributeColor(evoId);
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float gg = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        RenderSystem.setShaderColor(r, gg, b, 1f);
        g.m_280163_(BRANCHES_VERTICAL, x, y, 0, 0, w, h, w, h);
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    // ===================== HELPERS — generate & button logic =====================

    // ------------------ GENERATE EVOS ------------------
    private void generateEvos() {
        // Builds the equip candidates in this order: start from the unlocked bucket of the next
        // stage, add unlocked direct-skip targets, drop anything already placed in the tree, then
        // apply the JSON filter.
        this.evos.clear();
        Form.FormTypes form = digimon.stats.getForm();

        if (form == Form.FormTypes.ROOKIE) {
            // Rookie: takes every unlocked champion plus unlocked Ultimate or Mega forms the JSON
            // lists as direct evolutions. Champions already in the rookie's four slots are
            // removed, ignoring case.
            this.evos.addAll(digimon.digivolutions.getChampionForms().m_128431_());
            addDirectSkipCandidates(this.evos, Form.FormTypes.ULTIMATE, Form.FormTypes.MEGA);

            String rookieId = digimon.digivolutions.getRookieForm();
            if (rookieId != null && !rookieId.isEmpty()) {
                for (int i = 1; i <= 4; i++) {
                    String used = digimon.getEvolutions().m_128469_(rookieId).m_128461_("ChampionForm" + i);
                    if (!used.isEmpty())
                        this.evos.removeIf(e -> e.equalsIgnoreCase(used));
                }
            }

        } else if (form == Form.FormTypes.CHAMPION) {
            // Champion: takes unlocked ultimates plus unlocked direct Megas, minus the champions
            // in the rookie's slots and every ultimate already placed under those champions.
            this.evos.addAll(digimon.digivolutions.getUltimateForms().m_128431_());
            addDirectSkipCandidates(this.evos, Form.FormTypes.MEGA);

            String rookieId = digimon.digivolutions.getRookieForm();
            if (rookieId != null && !rookieId.isEmpty()) {
                for (int champSlot = 1; champSlot <= 4; champSlot++) {
                    String champId = digimon.getEvolutions().m_128469_(rookieId).m_128461_("ChampionForm" + champSlot);
                    if (champId == null || champId.isEmpty()) continue;

                    this.evos.removeIf(e -> e.equalsIgnoreCase(champId));

                    for (int ultSlot = 1; ultSlot <= 3; ultSlot++) {
                        String ultId = digimon.digivolutions.getChampionForms().m_128469_(champId).m_128461_("UltimateForm" + ultSlot);
                        if (!ultId.isEmpty())
                            this.evos.removeIf(e -> e.equalsIgnoreCase(ultId));
                    }
                }
            }

        } else if (form == Form.FormTypes.ULTIMATE) {
            // After Ultimate, only Mega forms should be equippable.
            this.evos.addAll(digimon.digivolutions.getMegaForms().m_128431_());

            // Ultimate: removes every mega already placed under any ultimate in the tree.
            // getUltimateForChampion is used, so an Ultimate sitting in a champion slot is covered
            // too.
            String rookieId = digimon.digivolutions.getRookieForm();
            if (rookieId != null && !rookieId.isEmpty()) {
                for (int champSlot = 1; champSlot <= 4; champSlot++) {
                    String champId = digimon.getEvolutions().m_128469_(rookieId).m_128461_("ChampionForm" + champSlot);
                    if (champId == null || champId.isEmpty()) continue;

                    for (int ultSlot = 1; ultSlot <= 3; ultSlot++) {
                        String ultId = getUltimateForChampion(champSlot, ultSlot);
                        if (ultId == null || ultId.isEmpty()) continue;

                        for (int megaSlot = 1; megaSlot <= 2; megaSlot++) {
                            String megaId = digimon.digivolutions.getUltimateForms().m_128469_(ultId).m_128461_("MegaForm" + megaSlot);
                            if (!megaId.isEmpty())
                                this.evos.removeIf(e -> e.equalsIgnoreCase(megaId));
                        }
                    }
                }
            }
        }

        // Blank keys are dropped before the JSON filter below.
        this.evos.removeIf(String::isEmpty);

        // IMPORTANT: Equip GUI is only for normal tree evolutions.
        // Hide jogress-only targets from Normal Evolution cards.
        this.evos.removeIf(evo -> !isCurrentNormalEvolution(evo));

        this.evoIndex = 0;
    }

    // ------------------ GENERATE UNLOCKS ------------------
    private void generateUnlocks() {
        // Starts from every key of getUnlockedForms() and filters the list down to the next stage
        // for the current form. Forms not handled below, such as Egg, Digital Entity or Mega, get
        // an empty list.
        this.unlocks.clear();
        if (!digimon.digivolutions.getUnlockedForms().m_128456_()) {
            this.unlocks.addAll(digimon.digivolutions.getUnlockedForms().m_128431_());
        }

        Form.FormTypes form = digimon.stats.getForm();

        // Baby: In-Training candidates are offered only while no in-training form is stored, and
        // once one is set the list is emptied. In-Training applies the same rule to Rookie.
        if (form == Form.FormTypes.BABY) {
            String inTrainingForm = digimon.digivolutions.getInTrainingForm();
            if (inTrainingForm == null || inTrainingForm.isBlank()) {
                this.unlocks.removeIf(evo -> !isJsonForm(evo, Form.FormTypes.INTRAINING));
            } else {
                this.unlocks.clear();
            }

        } else if (form == Form.FormTypes.INTRAINING) {
            String rookieForm = digimon.digivolutions.getRookieForm();
            if (rookieForm == null || rookieForm.isBlank()) {
                this.unlocks.removeIf(evo -> !isJsonForm(evo, Form.FormTypes.ROOKIE));
            } else {
                this.unlocks.clear();
            }

        } else if (form == Form.FormTypes.ROOKIE) {
            // Keep only Champion-or-higher targets listed as normal evolutions of this Digimon
            // that are not yet in their unlocked form bucket.
            this.unlocks.removeIf(evo -> {
                // A target with no field-guide form gives null and fails the form test, so it is
                // removed.
                Form.FormTypes targetForm = getJsonForm(evo);

                return !(targetForm == Form.FormTypes.CHAMPION
                        || targetForm == Form.FormTypes.ULTIMATE
                        || targetForm == Form.FormTypes.MEGA)
                        || !isCurrentNormalEvolution(evo)
                        || isUnlockedInActualBucket(evo, targetForm);
            });

        } else if (form == Form.FormTypes.CHAMPION) {
            // Champion no longer offers Champion targets, and Ultimate offers only Megas. Each
            // branch also requires a listed JSON evolution that is not yet in its form's bucket.
            this.unlocks.removeIf(evo -> {
                Form.FormTypes targetForm = getJsonForm(evo);

                return !(targetForm == Form.FormTypes.ULTIMATE
                        || targetForm == Form.FormTypes.MEGA)
                        || !isCurrentNormalEvolution(evo)
                        || isUnlockedInActualBucket(evo, targetForm);
            });

        } else if (form == Form.FormTypes.ULTIMATE) {
            this.unlocks.removeIf(evo -> {
                Form.FormTypes targetForm = getJsonForm(evo);

                return targetForm != Form.FormTypes.MEGA
                        || !isCurrentNormalEvolution(evo)
                        || isUnlockedInActualBucket(evo, targetForm);
            });

        } else {
            this.unlocks.clear();
        }

        // Blank keys are removed and the cursor restarts at the first candidate.
        this.unlocks.removeIf(String::isEmpty);
        this.unlockIndex = 0;
    }
    private void easyString(GuiGraphics g, String text, int x, int y) {
        g.m_280056_(f_96547_, text, x,y, 0xFFFFFF, false);
    }
    // ------------------ HELPERS ------------------
    private void drawCentered(GuiGraphics g, String text, int centerX, int y) {
        // Centers by half the text width, rounded down: a 41 px string at centerX 128 starts at
        // 108.
        int w = f_96547_.m_92895_(text);
        g.m_280056_(f_96547_, text, centerX -w/2,y, 0xFFFFFF, false);
    }

    /**
     * Adds each ID listed under the current Digimon's JSON "evolutions" whose field-guide form is
     * in allowedTargetForms and which already sits in that form's unlocked bucket. IDs are
     * lowercased and skipped if out already holds them in any case, so bucket keys and JSON keys
     * do not appear twice.
     */
    private void addDirectSkipCandidates(List<String> out, Form.FormTypes... allowedTargetForms) {
        String currentId = digimon.getInternalDigimonName();
        if (currentId == null || currentId.isEmpty()) return;

        JsonObject data = FieldGuideDatabase.getData(currentId.toLowerCase(Locale.ROOT));
        if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject()) return;

        JsonObject evolutions = data.getAsJsonObject("evolutions");
        for (String key : evolutions.keySet()) {
            String evoId = key.toLowerCase(Locale.ROOT);
            Form.FormTypes targetForm = getJsonForm(evoId);
            // IDs without a known field-guide form are skipped before the allowed-form test.
            if (targetForm == null) continue;

            boolean allowed = false;
            for (Form.FormTypes allowedForm : allowedTargetForms) {
                if (targetForm == allowedForm) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) continue;

            // Only show raw evolutions as selectable if the player actually unlocked that bucket.
            if (!isUnlockedInActualBucket(evoId, targetForm)) continue;

            boolean alreadyListed = false;
            for (String existing : out) {
                if (existing.equalsIgnoreCase(evoId)) {
                    alreadyListed = true;
                    break;
                }
            }

            if (!alreadyListed)
                out.add(evoId);
        }
    }

    /**
     * Maps a form to its unlocked bucket. Forms without a bucket, Rookie and below, always count
     * as not unlocked here.
     */
    private boolean isUnlockedInActualBucket(String evoId, Form.FormTypes form) {
        return switch (form) {
            case CHAMPION -> containsIgnoreCase(digimon.digivolutions.getChampionForms(), evoId);
            case ULTIMATE -> containsIgnoreCase(digimon.digivolutions.getUltimateForms(), evoId);
            case MEGA -> containsIgnoreCase(digimon.digivolutions.getMegaForms(), evoId);
            default -> false;
        };
    }

    private boolean containsIgnoreCase(CompoundTag tag, String lookup) {
        if (tag == null || lookup == null) return false;
        // Tries an exact key first, then scans every key ignoring case, so a lookup of "MixedMon"
        // matches a stored key "mixedmon".
        if (tag.m_128441_(lookup)) return true;

        for (String key : tag.m_128431_()) {
            if (key.equalsIgnoreCase(lookup))
                return true;
        }
        return false;
    }

    /**
     * Reads the field-guide "form" string and matches it to Form.FormTypes ignoring case, so
     * "champion" becomes CHAMPION. A missing entry, a missing field or an unknown name yields
     * null.
     */
    private Form.FormTypes getJsonForm(String id) {
        if (id == null || id.isEmpty()) return null;
        JsonObject data = FieldGuideDatabase.getData(id.toLowerCase(Locale.ROOT));
        if (data != null && data.has("form")) {
            try {
                return Form.FormTypes.valueOf(data.get("form").getAsString().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {}
        }
        return null;
    }

    private boolean isJsonForm(String id, Form.FormTypes form) {
        // A null result from getJsonForm never equals any of the non-null forms passed here, so
        // IDs without a known form fail this test.
        return getJsonForm(id) == form;
    }

    private void drawSprite(GuiGraphics g, int x, int y, String id, int mouseX, int mouseY, float partialTicks) {
        // The hit box is the 8×8 sprite at (x, y), and hovering is tested against this unscaled
        // box.
        ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("digimobs", "textures/sprites/" + id.toLowerCase() + ".png");
        boolean hovered = mouseX >= x && mouseX < x + 8 && mouseY >= y && mouseY < y + 8;

        if (hovered) {
            long now = System.currentTimeMillis();
            // While hovered, the sprite pulses on an 800 ms cycle between scale 1.0 and 1.15,
            // using scale = 1 + 0.15·(0.5 + 0.5·sin).
            float phase = (now % 800L) / 800f;
            float sine = (float) Math.sin(phase * (float) Math.PI * 2f);
            float scale = 1f + 0.15f * (0.5f + 0.5f * sine);

            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            // The pose moves to the sprite center, scales, then moves back by half the 8 px size,
            // so the sprite grows around its center. The draw uses (0, 0) because the position is
            // already in the pose, and the push and pop keep the transform away from later draws.
            pose.m_252880_(x + 4, y + 4, 0);
            pose.m_85841_(scale, scale, 1f);
            pose.m_252880_(-4, -4, 0);
            g.m_280163_(tex, 0, 0, 0, 0, 8, 8, 8, 8);
            pose.m_85849_();
        } else {
            g.m_280163_(tex, x, y, 0, 0, 8, 8, 8, 8);
        }

        // Only TREE mode records hover slots, so EQUIP and UNLOCK never react to sprite tooltips
        // or clicks.
        if (mode == Mode.TREE)
            hoverSlots.add(new HoverSlot(x, y, 8, 8, id));
    }

    // ===================== EVOLUTION HANDLER =====================
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Handles the left button in TREE mode only, with the mouse position truncated to whole
        // pixels. The first hover slot under the cursor is tried; if no evolution starts, the loop
        // stops and the click falls through to the widgets.
        if (mode == Mode.TREE && button == 0) {
            int mx = (int) mouseX;
            int my = (int) mouseY;
            for (HoverSlot slot : hoverSlots) {
                if (slot.isInside(mx, my)) {
                    if (attemptEvolutionFromClick(slot.evoId)) return true;
                    break;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void sendEvolutionPacket(int first, int second, String targetId) {
        // Overload for plain evolutions with no type, the only kind that can use Sapotama.
        sendEvolutionPacket(first, second, targetId, "");
    }

    private void sendEvolutionPacket(int first, int second, String targetId, String evoType) {
        if (targetId == null || targetId.isEmpty()) return;

        String type = evoType == null ? "" : evoType;
        // The charge is checked again at send time, so a toggle set earlier is ignored if the
        // charge is gone.
        boolean useSapotama = type.isEmpty() && this.useSapotamaForEvolution && SapotamaItem.hasFullCharge(digimon);

        PacketEvolution.sendPacket(
                digimon.m_19879_(),
                first,
                second,
                targetId.toLowerCase(Locale.ROOT),
                type,
                useSapotama
        );

        // Every evolution that is actually sent closes the screen.
        closeMenu();
    }

    /**
     * Decides whether a clicked form is a legal next step from the current form and sends the
     * matching number pair: Baby (5, 1), In-Training (11, 2), Champion target (22, 3), Ultimate
     * target (33, 4), Mega target (44, 5), jogress (1, 7). Returns true only when a packet was
     * sent.
     */
    private boolean attemptEvolutionFromClick(String evoId) {
        if (evoId == null || evoId.isEmpty()) return false;

        Form.FormTypes form = digimon.stats.getForm();

        digimon.digivolutions.getBabyForm();
        String inTraining = digimon.digivolutions.getInTrainingForm();
        String rookie = digimon.digivolutions.getRookieForm();

        String internal = digimon.getInternalDigimonName();

        // Baby -> In-Training only.
        if (form == Form.FormTypes.BABY) {
            // Only the stored in-training form is accepted, matched ignoring case against the
            // hovered ID.
            if (inTraining != null && evoId.equalsIgnoreCase(inTraining)) {
                sendEvolutionPacket(5, 1, evoId);
                return true;
            }
            return false;
        }

        // In-Training -> Rookie only.
        if (form == Form.FormTypes.INTRAINING) {
            if (rookie != null && evoId.equalsIgnoreCase(rookie)) {
                sendEvolutionPacket(11, 2, evoId);
                return true;
            }
            return false;
        }

        // Rookie: only forms in the Rookie's ChampionForm slots.
        // Request 3: Rookie -> Champion
        // Request 4: Rookie -> Ultimate
        // Request 5: Rookie -> Mega
        if (form == Form.FormTypes.ROOKIE) {
            // Rookie: the click must match one of the four champion-slot IDs. A jogress result
            // takes priority, and otherwise the target's JSON form picks the pair; a slot ID with
            // no recognized form is passed over.
            for (int branchSlot = 1; branchSlot <= 4; branchSlot++) {
                String branchId = getChampionFormId(branchSlot);
                if (branchId.isEmpty() || !evoId.equalsIgnoreCase(branchId))
                    continue;

                if (isCurrentJogressResult(evoId)) {
                    sendEvolutionPacket(1, 7, evoId, "jogress");
                    return true;
                }

                Form.FormTypes targetForm = getJsonForm(evoId);
                if (targetForm == Form.FormTypes.CHAMPION) {
                    sendEvolutionPacket(22, 3, evoId);
                    return true;
                }

                if (targetForm == Form.FormTypes.ULTIMATE) {
                    sendEvolutionPacket(33, 4, evoId);
                    return true;
                }

                if (targetForm == Form.FormTypes.MEGA) {
                    sendEvolutionPacket(44, 5, evoId);
                    return true;
                }
            }
            return false;
        }

        // Champion: only Ultimate forms in the current Champion's branch.
        // Ultimate branch forms        -> stat 33, request 4
        // Jogress results              -> stat 1, request 7
        if (form == Form.FormTypes.CHAMPION) {
            // Champion: the current Digimon's own ID must sit in one of the rookie's champion
            // slots, or no click works. Only the three ultimate positions of that slot are
            // accepted.
            int champSlotOfThis = -1;
            for (int champSlot = 1; champSlot <= 4; champSlot++) {
                String champId = getChampionFormId(champSlot);
                if (!champId.isEmpty() && internal.equalsIgnoreCase(champId)) {
                    champSlotOfThis = champSlot;
                    break;
                }
            }
            if (champSlotOfThis == -1) return false;

            for (int ultSlot = 1; ultSlot <= 3; ultSlot++) {
                String ultId = getUltimateForChampion(champSlotOfThis, ultSlot);
                if (ultId.isEmpty() || !evoId.equalsIgnoreCase(ultId))
                    continue;

                if (isCurrentJogressResult(evoId)) {
                    sendEvolutionPacket(1, 7, evoId, "jogress");
                    return true;
                }

                sendEvolutionPacket(33, 4, evoId);
                return true;
            }

            return false;
        }

        // Ultimate: only Mega forms of the current Ultimate's branch (or any branch for jogress composites).
        if (form == Form.FormTypes.ULTIMATE) {
            // Ultimate: nothing is clickable while the mega bucket is empty. Otherwise the current
            // ID must be one of the tree's ultimates, unless it is listed in jogresscomposites, in
            // which case megas under any ultimate are accepted.
            if (digimon.digivolutions.getMegaForms().m_128456_() == false) {
                boolean isJogress = Arrays.asList(digimon.jogresscomposites).contains(internal);

                for (int champSlot = 1; champSlot <= 4; champSlot++) {
                    for (int ultSlot = 1; ultSlot <= 3; ultSlot++) {
                        String ultimateId = getUltimateForChampion(champSlot, ultSlot);
                        if (ultimateId == null || ultimateId.isEmpty()) continue;

                        if (!internal.equalsIgnoreCase(ultimateId) && !isJogress)
                            continue;

                        for (int megaSlot = 1; megaSlot <= 2; megaSlot++) {
                            String megaId = getMegaForUltimate(ultimateId, megaSlot);
                            if (!megaId.isEmpty() && evoId.equalsIgnoreCase(megaId)) {
                                sendEvolutionPacket(44, 5, evoId);
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        }

        // Any other form does not evolve from a click.
        return false;
    }

    // ===================== JOGRESS HELPERS =====================
    private String getCurrentJogressResult() {
        // Returns the first non-empty key of the current Digimon's JSON "jogress" object, in the
        // object's iteration order, lowercased. Returns "" when the ID, entry or object is missing
        // or empty.
        String currentId = digimon.getInternalDigimonName();
        if (currentId == null || currentId.isEmpty()) return "";

        JsonObject data = FieldGuideDatabase.getData(currentId.toLowerCase(Locale.ROOT));
        if (data == null || !data.has("jogress") || !data.get("jogress").isJsonObject()) return "";

        JsonObject jogress = data.getAsJsonObject("jogress");
        if (jogress == null || jogress.size() == 0) return "";

        for (Map.Entry<String, JsonElement> entry : jogress.entrySet()) {
            String resultId = entry.getKey();
            if (resultId != null && !resultId.isEmpty())
                return resultId.toLowerCase(Locale.ROOT);
        }

        return "";
    }

    // IMPORTANT:
    // Only exact forms listed under this Digimon's "evolutions" JSON block are normal tree evolutions.
    // Anything only present in "jogress" must use the Jogress button/flow, not the normal Equip evolution cards.
    private boolean isCurrentNormalEvolution(String evoId) {
        // The target must also have its own field-guide entry. Both IDs are lowercased before the
        // lookup, so JSON keys match only when written in lowercase.
        if (evoId == null || evoId.isEmpty()) return false;

        String currentId = digimon.getInternalDigimonName();
        if (currentId == null || currentId.isEmpty()) return false;

        String targetId = evoId.toLowerCase(Locale.ROOT);
        if (FieldGuideDatabase.getData(targetId) == null) return false;

        JsonObject data = FieldGuideDatabase.getData(currentId.toLowerCase(Locale.ROOT));
        if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject()) return false;

        JsonObject evolutions = data.getAsJsonObject("evolutions");
        return evolutions.has(targetId);
    }

    /**
     * Same lookup as isCurrentNormalEvolution but against the "jogress" block, and the target does
     * not need its own field-guide entry.
     */
    private boolean isCurrentJogressResult(String evoId) {
        if (evoId == null || evoId.isEmpty()) return false;

        String currentId = digimon.getInternalDigimonName();
        if (currentId == null || currentId.isEmpty()) return false;

        JsonObject data = FieldGuideDatabase.getData(currentId.toLowerCase(Locale.ROOT));
        if (data == null || !data.has("jogress") || !data.get("jogress").isJsonObject()) return false;

        JsonObject jogress = data.getAsJsonObject("jogress");
        return jogress.has(evoId.toLowerCase(Locale.ROOT));
    }

    /**
     * Places a jogress result into the tree tags before the evolution packet is sent. A Champion
     * result from a Rookie goes into the rookie's ChampionForm slots, an Ultimate result from a
     * Champion goes into that champion's UltimateForm slots, and the result is added to the
     * matching unlocked bucket; other form pairs change nothing.
     */
    private void insertJogressIntoFirstMatchingBranch(String jogressResult) {
        if (jogressResult == null || jogressResult.isEmpty()) return;
        jogressResult = jogressResult.toLowerCase(Locale.ROOT);

        Form.FormTypes currentForm = digimon.stats.getForm();
        Form.FormTypes resultForm = getJsonForm(jogressResult);
        if (resultForm == null) return;

        // Rookie Jogress Result -> belongs ONLY in Rookie ChampionFormN.
        if (currentForm == Form.FormTypes.ROOKIE && resultForm == Form.FormTypes.CHAMPION) {
            String rookieId = digimon.digivolutions.getRookieForm();
            if (rookieId == null || rookieId.isEmpty()) return;

            CompoundTag rookieTree = digimon.getEvolutions().m_128469_(rookieId);

            // If the result already sits in a slot, only the bucket entry is ensured. Otherwise
            // the first missing or empty ChampionForm1–4 takes it; with all four filled no slot
            // changes, but the bucket still gains the entry.
            for (int i = 1; i <= 4; i++) {
                if (jogressResult.equalsIgnoreCase(rookieTree.m_128461_("ChampionForm" + i))) {
                    if (!digimon.digivolutions.getChampionForms().m_128441_(jogressResult)) {
                        digimon.digivolutions.getChampionForms().m_128365_(jogressResult, new CompoundTag());
                    }
                    return;
                }
            }

            for (int i = 1; i <= 4; i++) {
                String key = "ChampionForm" + i;
                if (!rookieTree.m_128441_(key) || rookieTree.m_128461_(key).isEmpty()) {
                    rookieTree.m_128359_(key, jogressResult);
                    break;
                }
            }

            if (!digimon.digivolutions.getChampionForms().m_128441_(jogressResult)) {
                digimon.digivolutions.getChampionForms().m_128365_(jogressResult, new CompoundTag());
            }

            return;
        }

        // Champion Jogress Result -> belongs ONLY in Current Champion UltimateFormN.
        if (currentForm == Form.FormTypes.CHAMPION && resultForm == Form.FormTypes.ULTIMATE) {
            String championId = digimon.getInternalDigimonName();
            if (championId == null || championId.isEmpty()) return;

            // The champion's entry is looked up by its lowercased internal ID, and UltimateForm
            // slots follow the same already-placed / first-empty rule as the rookie case.
            championId = championId.toLowerCase(Locale.ROOT);
            CompoundTag championTree = digimon.digivolutions.getChampionForms().m_128469_(championId);

            for (int i = 1; i <= 4; i++) {
                if (jogressResult.equalsIgnoreCase(championTree.m_128461_("UltimateForm" + i))) {
                    if (!digimon.digivolutions.getUltimateForms().m_128441_(jogressResult)) {
                        digimon.digivolutions.getUltimateForms().m_128365_(jogressResult, new CompoundTag());
                    }
                    return;
                }
            }

            for (int i = 1; i <= 4; i++) {
                String key = "UltimateForm" + i;
                if (!championTree.m_128441_(key) || championTree.m_128461_(key).isEmpty()) {
                    championTree.m_128359_(key, jogressResult);
                    break;
                }
            }

            if (!digimon.digivolutions.getUltimateForms().m_128441_(jogressResult)) {
                digimon.digivolutions.getUltimateForms().m_128365_(jogressResult, new CompoundTag());
            }
        }
    }

    // ===================== MOUSE WHEEL =====================
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling applies only in UNLOCK mode with the pointer over the requirement area, panel
        // x+12 to x+244 and y+70 to y+129. Otherwise the superclass handles the event.
        if (mode == Mode.UNLOCK && !unlocks.isEmpty()
                && mouseX >= f_97735_ + 12 && mouseX <= f_97735_ + 244
                && mouseY >= f_97736_ + 70 && mouseY <= f_97736_ + 129) {
            // Requirements are evaluated again to find how far scrolling can go. Wheel down
            // (negative delta) moves one row on and wheel up one row back, limited to
            // 0..maxScroll.
            EvolutionRequirements.Evaluation evaluation =
                    EvolutionRequirements.evaluate(digimon, unlocks.get(unlockIndex));
            int maxScroll = Math.max(0, evaluation.checks().size() - 4);
            if (maxScroll > 0) {
                requirementScroll = Mth.m_14045_(
                        requirementScroll + (delta < 0 ? 1 : -1), 0, maxScroll);
                // The wheel event is consumed only when there is something to scroll.
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // ===================== CLOSE HANDLING =====================
    private void closeMenu() {
        // The closed flag makes repeated calls do nothing, so the inventory packet is sent only
        // once.
        if (closed) return;
        closed = true;
        if (digimon != null) {
            digimon.menuIdle = false;
            PacketDigimonInventory.sendPacket(1, digimon.m_19879_());
        }
        // Calls the superclass close directly, because this class's own close override leads back
        // to closeMenu.
        super.m_7379_();
    }

    /**
     * Every close request goes through closeMenu so the idle flag is cleared and the packet is
     * sent.
     */
    @Override
    public void m_7379_() { closeMenu(); }

    /**
     * Escape is handled here and reported as consumed, so closeMenu runs instead of the superclass
     * handling. Other keys pass through.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // 256 = Escape key
            closeMenu();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
