/*
 * Runs a trading screen for a DigimonEntity's inventory. Slots 0 to 7 hold the goods offered for
 * sale, and slot 8 holds what the player sells. Item prices come from NPCPriceDatabase by registry
 * id, and the player's bits come from DigimobsPlayerData. These give each item's price text, its
 * colour and whether a buy or sell button sends a PacketExchangeItems. Labels are drawn at half
 * size through easyString over a fixed 256×216 texture. The preview size of the Digimon depends on
 * its form.
 */
package mod.cyan.digimobs.client.gui.npc;

import com.mojang.blaze3d.systems.RenderSystem;

import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.npc.NPCPriceDatabase;
import mod.cyan.digimobs.entities.setup.helpers.Form;
import mod.cyan.digimobs.network.PacketExchangeItems;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.util.TComponent;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class VendorScreen<T extends ContainerVendor>
        extends AbstractContainerScreen<T> {

    protected final DigimonEntity digimonEntity;
    protected final Player player;

    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/vendors.png");

    /** Buy slots in the vendor container */
    private static final int[] BUY_SLOTS = {0, 1, 2, 3, 4, 5, 6, 7};

    public VendorScreen(T container, Inventory playerInv, Component title) {
        super(container, playerInv, title);
        // These dimensions are the image size that getXSize and getYSize return. Both the render
        // method and the background method centre on them.
        this.f_97726_  = 256;
        this.f_97727_ = 216;
        this.digimonEntity = container.digimon;
        this.player        = playerInv.f_35978_;
    }

    @Override
    public void m_7856_() {
        super.m_7856_();

        int y_o = f_96544_ / 2 - 80;
        int x_o = f_96543_  / 2;

        // Buy buttons – one per slot, placed on left/right columns
        for (int i = 0; i < BUY_SLOTS.length; i++) {
            final int slot = BUY_SLOTS[i];
            // Slots 0 to 3 form the left column and 4 to 7 the right column, each row 20 pixels
            // down. For example, slot 5 gives right = true, col = 1, bx = x_o + 100 and by = y_o +
            // 20.
            boolean right = slot >= 4;
            int col = right ? slot - 4 : slot;
            int bx  = right ? x_o + 100 : x_o - 20;
            int by  = y_o + col * 20;

            m_142416_(new DigiButton(bx, by, 24, 20,
                    TComponent.translatable("buy.txt"), b -> {
                // The stack and price are read when the button is clicked, not when it is built,
                // so contents that changed since init are priced correctly.
                ItemStack stack = digimonEntity.inventory.m_8020_(slot);
                int price = getBuyPrice(stack);
                // An empty slot or a price of -1 (not priced) or 0 sends nothing. Mode 0 carries
                // the slot index and an empty stack.
                if (!stack.m_41619_() && price > 0) {
                    PacketExchangeItems.sendPacket(
                            digimonEntity.m_19879_(), 0, slot, ItemStack.f_41583_);
                }
            }));
        }

        // Sell button for slot 8
        m_142416_(new DigiButton(x_o + 10, y_o + 87, 24, 20,
                TComponent.translatable("sell.txt"), b -> {
            ItemStack stack = digimonEntity.inventory.m_8020_(8);
            int sell = getSellPrice(stack);
            if (!stack.m_41619_() && sell > 0) {
                // The sell total is the unit price times the whole stack count, for example 3 × 16
                // = 48. It goes as the numeric argument with mode 1, alongside stack.m_255036_(1).
                int total = sell * stack.m_41613_();
                PacketExchangeItems.sendPacket(
                        digimonEntity.m_19879_(), 1, total, stack.m_255036_(1));
            }
        }));

        // Close
        m_142416_(new DigiButton(x_o + 86, y_o + 111, 40, 20,
                TComponent.translatable("close.txt"), b -> {
            if (f_96541_ != null) f_96541_.m_91152_(null);
        }));
    }

    // ── Price helpers ─────────────────────────────────────────────────────────
    private int getBuyPrice(ItemStack stack) {
        // The value -1 stands for "not tradable" whenever the stack is null or empty, the item has
        // no registry key, or there is no price entry. Callers test for price > 0.
        if (stack == null || stack.m_41619_()) return -1;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return -1;
        NPCPriceDatabase.Price p = NPCPriceDatabase.get(id);
        return p == null ? -1 : p.buy;
    }

    private int getSellPrice(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return -1;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return -1;
        NPCPriceDatabase.Price p = NPCPriceDatabase.get(id);
        return p == null ? -1 : p.sell;
    }

    private String affordColor(int price) {
        // Prices of zero or below get the neutral prefix. Otherwise the prefix depends on whether
        // the player's bits are at least the price.
        if (price <= 0) return "§7";
        DigimobsPlayerData cap = PlayerDataHandler.getInstance()
                .getPlayerData(player).getData(DigimobsPlayerData.class);
        return cap.getBits() >= price ? "§b" : "§C";
    }

    // ── Drawing ───────────────────────────────────────────────────────────────
    public void easyString(GuiGraphics g, String text, float x, float y) {
        float scale = 0.5f;
        // Drawing coordinates are doubled while the pose is scaled by 0.5, so the text keeps its
        // given screen position at half size. For example, x = 30 is drawn at 60, which appears at
        // 30. Scaling by inv afterwards undoes the 0.5 scale for later drawing.
        g.m_280168_().m_85841_(scale, scale, scale);
        float inv = 1f / scale;
        g.m_280488_(this.f_96547_, text,
                Math.round(x * inv), Math.round(y * inv), 0xFFFFFF);
        g.m_280168_().m_85841_(inv, inv, inv);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);

        int x = (f_96543_  - getXSize()) / 2;
        int y = (f_96544_ - getYSize()) / 2;
        // The super call draws the background and slots first, so the labels drawn after it appear
        // on top.
        super.m_88315_(g, mx, my, pt);

        // ── Item name labels ──────────────────────────────────────────────────
        drawSlotLine(g, x, y, 0, 30,  35);
        drawSlotLine(g, x, y, 1, 30,  55);
        drawSlotLine(g, x, y, 2, 30,  75);
        drawSlotLine(g, x, y, 3, 30,  95);
        drawSlotLine(g, x, y, 4, 163, 35);
        drawSlotLine(g, x, y, 5, 163, 55);
        drawSlotLine(g, x, y, 6, 163, 75);
        drawSlotLine(g, x, y, 7, 163, 95);

        // Sell slot label
        ItemStack sellStack = digimonEntity.inventory.m_8020_(8);
        // The sell slot's name appears only when that slot holds something. An empty slot 8 leaves
        // this row blank.
        if (!sellStack.m_41619_())
            easyString(g, sellStack.m_41611_().getString(), x + 30, y + 123);

        // ── Price labels ──────────────────────────────────────────────────────
        drawPriceLine(g, x, y, 0, 30,  40);
        drawPriceLine(g, x, y, 1, 30,  60);
        drawPriceLine(g, x, y, 2, 30,  80);
        drawPriceLine(g, x, y, 3, 30,  100);
        drawPriceLine(g, x, y, 4, 163, 40);
        drawPriceLine(g, x, y, 5, 163, 60);
        drawPriceLine(g, x, y, 6, 163, 80);
        drawPriceLine(g, x, y, 7, 163, 100);

        // Current bits at top
        int bits = PlayerDataHandler.getInstance().getPlayerData(player)
                .getData(DigimobsPlayerData.class).getBits();
        easyString(g, "Current Bits: §a" + bits + "b", x + 5, y + 10);

        // Sell price total
        int sell = getSellPrice(sellStack);
        // A stack with no sell price shows N/A, and an empty slot shows nothing at all.
        if (!sellStack.m_41619_() && sell > 0) {
            int total = sell * sellStack.m_41613_();
            easyString(g, "§a" + total + "b", x + 80, y + 123);
        } else if (!sellStack.m_41619_()) {
            easyString(g, "§7N/A", x + 80, y + 123);
        }

        // ── Entity preview ────────────────────────────────────────────────────
        if (digimonEntity.stats.getForm() == Form.FormTypes.CHAMPION)
            InventoryScreen.m_274545_(g, x - 40, y + 140, 10, 0, 0, digimonEntity);
        else if (digimonEntity.stats.getForm() == Form.FormTypes.ULTIMATE)
            InventoryScreen.m_274545_(g, x - 40, y + 140, 10, 0, 0, digimonEntity);
        else if (digimonEntity.stats.getForm() == Form.FormTypes.MEGA)
            InventoryScreen.m_274545_(g, x - 40, y + 140, 10, 0, 0, digimonEntity);
        else
            InventoryScreen.m_274545_(g, x - 40, y + 140, 20, 0, 0, digimonEntity);

        // Tooltip for slot under mouse
        if (getSlotUnderMouse() != null) {
            int idx = getSlotUnderMouse().f_40219_;
            // Only container slot indices 1 to 8 get a tooltip, showing the inventory stack at
            // index - 1. Other slots show none.
            if (idx > 0 && idx < 9)
                g.m_280153_(f_96547_,
                        digimonEntity.inventory.m_8020_(idx - 1),
                        x + 160, y + 174);
        }
    }

    private void drawSlotLine(GuiGraphics g, int x, int y, int slot, int ox, int oy) {
        ItemStack stack = digimonEntity.inventory.m_8020_(slot);
        easyString(g, stack.m_41611_().getString(), x + ox, y + oy);
    }

    private void drawPriceLine(GuiGraphics g, int x, int y, int slot, int ox, int oy) {
        ItemStack stack = digimonEntity.inventory.m_8020_(slot);
        // Empty slots get no price text. Filled slots without a positive price show N/A.
        if (stack.m_41619_()) return;
        int price = getBuyPrice(stack);
        if (price > 0)
            easyString(g, affordColor(price) + price + "b", x + ox, y + oy);
        else
            easyString(g, "§7N/A", x + ox, y + oy);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int x, int y) {
        // Default title and inventory labels are not drawn
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        // The shader colour is reset to opaque white so a tint left by earlier drawing does not
        // colour the background texture.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        int x = (f_96543_  - getXSize()) / 2;
        int y = (f_96544_ - getYSize()) / 2;
        g.m_280218_(TEX, x, y, 0, 0, getXSize(), getYSize());
    }
}
