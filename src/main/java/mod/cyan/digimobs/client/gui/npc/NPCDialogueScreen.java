package mod.cyan.digimobs.client.gui.npc;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.npc.NPCRecruitment;
import mod.cyan.digimobs.network.PacketDigimonInventory;
import mod.cyan.digimobs.network.PacketNPCConversation;
import mod.cyan.digimobs.network.PacketRecruitNPC;
import mod.cyan.digimobs.network.PacketTownHall;
import mod.cyan.digimobs.network.PacketTownWorkerService;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.util.TComponent;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

public class NPCDialogueScreen extends Screen {
    /**
     * These are compared against the job after NPCRecruitment.normalizeJob. Vendors get the browse
     * choice, vendor greetings and the name prefix.
     */
    private static final Set<String> VENDOR_JOBS = Set.of(
            "vendor", "weapon_vendor", "armor_vendor", "food_vendor");

    private static final int LINE_HEIGHT = 11;
    private static final int ROW_SPACING = 3;
    private static final int COLOR_NAME = 0xFFE8D5AA;
    private static final int COLOR_SPEECH = 0xFFF0F0ED;
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0xFFB9B9B9;
    private static final int COLOR_UNAVAILABLE = 0xFFFF7777;
    private static final int COLOR_ACCENT = 0xA0C8A66C;

    private static final String[] TRAVELER_GREETINGS = {
            "Beautiful day for wandering, isn't it?",
            "You look like you've been through a few battles.",
            "If you're heading into the wilds, bring food. Trust me.",
            "I'm just passing through. Don't mind me.",
            "Some places feel watched. Ever get that feeling?",
            "Keep your partner close. Trouble loves lonely tamers."
    };

    private static final String[] VENDOR_GREETINGS = {
            "Take a look. I've got a few good finds today.",
            "Quality goods, fair prices. That's my promise.",
            "Looking for something specific, or just browsing?",
            "If you've got bits, I've got wares.",
            "Careful out there. Stock changes fast around here.",
            "Need supplies? I won't ask questions.",
            "Don't waste your money on junk. Buy right the first time."
    };

    private static final String[] BLACKSMITH_GREETINGS = {
            "Good to see you. The forge has been keeping me busy.",
            "Nothing beats the sound of a hammer on hot metal.",
            "I've been keeping the forge hot in case you need anything.",
            "A good tool can make all the difference out there.",
            "If you've brought the materials, I can probably make something useful.",
            "The forge is ready whenever you are."
    };

    private static final String[] RESEARCHER_GREETINGS = {
            "I've made a few interesting discoveries.",
            "There is always something new to learn.",
            "Knowledge is the foundation of a prosperous town.",
            "I've got some theories I'd like to test.",
            "Our next discovery might change everything."
    };

    private final Player player;
    private final DigimonEntity digimonEntity;
    private final DigimobsPlayerData cap;
    private final String job;
    private final String greeting;
    private final Component speakerName;
    private Component spokenText;
    private final List<DialogueChoice> choices = new ArrayList<>();
    private final List<ChoiceLayout> choiceLayouts = new ArrayList<>();
    private List<FormattedCharSequence> spokenLines = List.of();
    private int speechX;
    private int speechY;
    private int speechW;
    private int speechBottom;
    private int responsesX;
    private int responsesY;
    private int responsesW;
    private int responsesBottom;
    private int selectedIndex;
    private int scrollOffset;
    private int maxScroll;
    private int speechScroll;
    private int maxSpeechScroll;
    private boolean conversationStarted;
    private boolean smoothExit;
    private int conversationHeartbeat;

    public NPCDialogueScreen(Player player, DigimonEntity digimon) {
        super(TComponent.translatable("digimobs.dialogue.gui"));
        this.player = player;
        this.digimonEntity = digimon;
        this.cap = PlayerDataHandler.getInstance()
                .getPlayerData(player)
                .getData(DigimobsPlayerData.class);
        this.job = NPCRecruitment.normalizeJob(digimon.npcsetup.getJob());
        this.speakerName = digimon.m_8077_() ? digimon.m_5446_() : TComponent.translatable(digimon.setup.getName());
        this.greeting = this.createGreeting();
        this.showMainDialogue();
    }

    /**
     * The index is drawn from the player's random source bounded by lines.length. The greeting is
     * fixed once in the constructor.
     */
    private static String randomGreeting(Player player, String[] lines) {
        return lines[player.m_217043_().m_188503_(lines.length)];
    }

    private String createGreeting() {
        String line = switch (this.job) {
            case "traveler" -> randomGreeting(this.player, TRAVELER_GREETINGS);
            case "blacksmith" -> randomGreeting(this.player, BLACKSMITH_GREETINGS);
            case "researcher" -> randomGreeting(this.player, RESEARCHER_GREETINGS);
            case "farmer" -> "The fields are ready. What shall we grow?";
            case "miner" -> "What materials should I look for?";
            case "leader" -> "Welcome back. Shall we review the town?";
            case "quest_giver" -> "I've come to your town with a request.";
            default -> VENDOR_JOBS.contains(this.job)
                    ? randomGreeting(this.player, VENDOR_GREETINGS)
                    : "Hello there. What can I do for you?";
        };
        // Only travelers and vendors prefix the player's name, giving "Hello, <name>. " plus the
        // line.
        if ("traveler".equals(this.job) || VENDOR_JOBS.contains(this.job)) {
            return "Hello, " + this.player.m_7755_().getString() + ". " + line;
        }
        return line;
    }

    private boolean ownsNpc() {
        // Both m_21824_ and a match between the player's m_20148_ and the NPC's m_21805_ are
        // required.
        return this.digimonEntity.m_21824_()
                && this.player.m_20148_().equals(this.digimonEntity.m_21805_());
    }

    // Only the owner's town worker projection offers job services.
    private boolean canUseService() {
        return this.ownsNpc()
                && this.digimonEntity.isTownWorkerProjection()
                && switch (this.job) {
                    case "blacksmith", "researcher", "miner", "farmer", "leader" -> true;
                    default -> false;
                };
    }

    private Component serviceLabel() {
        return Component.m_237113_(switch (this.job) {
            case "leader" -> "How is the town doing?";
            case "researcher" -> "I'd like you to research something.";
            case "miner" -> "I'd like you to gather some materials.";
            case "farmer" -> "Let's tend the fields.";
            // Only blacksmith reaches this default through canUseService.
            default -> "I want you to craft something for me.";
        });
    }

    private String informationQuestion() {
        if (VENDOR_JOBS.contains(this.job)) {
            return "Tell me about your merchandise.";
        }
        return switch (this.job) {
            case "traveler" -> "Where have you traveled?";
            case "blacksmith" -> "Tell me about your work at the forge.";
            case "researcher" -> "What are you studying?";
            case "miner" -> "What sort of materials can you find?";
            case "farmer" -> "How does farming help our town?";
            case "leader" -> "How does prosperity help our town?";
            case "quest_giver" -> "Why have you come here?";
            default -> "Tell me about yourself.";
        };
    }

    private String informationAnswer() {
        if (VENDOR_JOBS.contains(this.job)) {
            return "Take a look at what I've got. You might find exactly what you need.";
        }
        return switch (this.job) {
            case "traveler" -> "I've seen plenty of strange places. There's always another road to follow, "
                    + "and you never know what might be waiting at the end.";
            case "blacksmith" -> "A skilled blacksmith needs good materials and patience. "
                    + "As our town develops, I'll be able to work on more useful equipment.";
            case "researcher" -> "There are countless mysteries in the Digital World. "
                    + "Every completed project brings us closer to understanding them.";
            case "miner" -> "The world is full of valuable resources. "
                    + "What I can gather depends on what our town has learned to access.";
            case "farmer" -> "A town can't thrive on an empty stomach. "
                    + "Keeping everyone supplied with food is just as important as crafting equipment.";
            case "leader" -> "Prosperity reflects how far our town has come. "
                    + "The more we accomplish, the more opportunities we have to expand and support new workers.";
            case "quest_giver" -> "I've come with a request. "
                    + "If you're willing to help, I can explain what needs to be done.";
            default -> "Everyone has a part to play in this world. I'm simply doing what I can.";
        };
    }

    /**
     * Rows added here are always available; only the recruit row can be marked unavailable.
     */
    private void addChoice(Component text, Runnable action) {
        this.choices.add(new DialogueChoice(text, action, false));
    }

    /**
     * The choice order is fixed by job and ownership, and selection and scrolls reset on every
     * rebuild.
     */
    private void showMainDialogue() {
        this.spokenText = Component.m_237113_(this.greeting);
        this.choices.clear();

        if (VENDOR_JOBS.contains(this.job)) {
            this.addChoice(TComponent.translatable("digimobs.dialogue.vendor.browse"),
                    () -> PacketDigimonInventory.sendPacket(0, this.digimonEntity.m_19879_()));
        }

        // Recruiting is only offered while m_21824_ is false.
        if ("traveler".equals(this.job) && !this.digimonEntity.m_21824_()) {
            int price = NPCRecruitment.getRecruitmentPrice(this.digimonEntity);
            // canAfford only picks the row colour. The action checks the price and the bits again
            // when run, because the bits can change while the screen is open. A null cap counts as
            // unable to pay.
            boolean canAfford = this.cap != null && this.cap.getBits() >= price;
            // An unaffordable recruit row can still be activated; it then shows the refusal text
            // instead of sending the packet.
            this.choices.add(new DialogueChoice(
                    Component.m_237110_("digimobs.dialogue.traveler.recruit", price),
                    () -> {
                        if (this.cap != null && this.cap.getBits()
                                >= NPCRecruitment.getRecruitmentPrice(this.digimonEntity)) {
                            PacketRecruitNPC.sendPacket(this.digimonEntity.m_19879_());
                            this.closeDialogue(false);
                        } else {
                            this.showResponse(Component.m_237113_("You don't have enough Bits to recruit me."));
                        }
                    },
                    !canAfford));
        }

        if (this.canUseService()) {
            this.addChoice(this.serviceLabel(),
                    () -> PacketTownWorkerService.sendPacket(this.digimonEntity.m_19879_()));
        }

        if ("quest_giver".equals(this.job) && !this.digimonEntity.m_21824_()) {
            this.addChoice(Component.m_237113_("Tell me about your request."),
                    () -> PacketTownHall.inspect(this.digimonEntity.m_19879_()));
        }

        // Information and goodbye are always added last, so the list is never empty and End
        // selects goodbye.
        this.addChoice(Component.m_237113_(this.informationQuestion()), this::showInformationDialogue);
        this.addChoice(TComponent.translatable("digimobs.dialogue.goodbye"),
                () -> this.closeDialogue(true));
        this.resetSelection();
    }

    private void showInformationDialogue() {
        this.showResponse(Component.m_237113_(this.informationAnswer()));
    }

    /**
     * This replaces the speech and offers only "ask something else" and goodbye.
     */
    private void showResponse(Component response) {
        this.spokenText = response;
        this.choices.clear();
        this.addChoice(Component.m_237113_("I'd like to ask something else."), this::showMainDialogue);
        this.addChoice(TComponent.translatable("digimobs.dialogue.goodbye"),
                () -> this.closeDialogue(true));
        this.resetSelection();
    }

    /**
     * The constructor reaches this through showMainDialogue before f_96547_ and the screen size
     * are set, so the layout is only rebuilt once they exist; m_7856_ rebuilds it later in any
     * case.
     */
    private void resetSelection() {
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.speechScroll = 0;
        if (this.f_96547_ != null && this.f_96543_ > 0 && this.f_96544_ > 0) {
            this.rebuildLayout();
        }
    }

    private void closeDialogue(boolean smooth) {
        // This is set before m_91152_ so that m_7861_, which passes smoothExit to
        // NPCConversationCamera.stop, sees the requested exit style.
        this.smoothExit = smooth;
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    @Override
    public void m_7856_() {
        super.m_7856_();
        this.m_169413_();
        this.digimonEntity.menuIdle = true;
        this.rebuildLayout();
        // conversationStarted keeps the start packet and camera from firing again when m_7856_
        // runs more than once on this instance. Only a live DigimonNPCEntity within 64.0 by
        // m_20280_ starts a conversation.
        if (!this.conversationStarted
                && this.digimonEntity instanceof DigimonNPCEntity
                && this.digimonEntity.m_6084_()
                && this.player.m_20280_(this.digimonEntity) <= 64.0) {
            this.conversationStarted = true;
            this.conversationHeartbeat = 0;
            this.smoothExit = false;
            PacketNPCConversation.sendPacket(this.digimonEntity.m_19879_(), true);
            NPCConversationCamera.start(this.digimonEntity);
        }
    }

    private void rebuildLayout() {
        // The margin is f_96543_ / 36 clamped to 12..26. For example, 720 gives 20 and 300 gives
        // 8, raised to 12.
        int margin = Mth.m_14045_(this.f_96543_ / 36, 12, 26);
        boolean stacked = this.f_96543_ < 560;
        if (stacked) {
            this.speechX = margin;
            this.speechW = Math.max(40, this.f_96543_ - margin * 2);
            this.speechY = Math.max(12, this.f_96544_ / 3);
            this.spokenLines = this.f_96547_.m_92923_(this.spokenText, this.speechW);
            this.responsesX = margin;
            this.responsesW = this.speechW;
            // Choices sit 23 below the speech top plus the text height, capped at a quarter of
            // f_96544_, then clamped. For example, f_96544_ = 240, margin 12, speechY 80 and five
            // lines (55) give idealY 158, under the 200 limit. If speechY + 23 exceeds the limit,
            // the outer max wins.
            int idealY = this.speechY + 23 + Math.min(this.spokenLines.size() * LINE_HEIGHT, this.f_96544_ / 4);
            this.responsesY = Math.max(this.speechY + 23, Math.min(idealY, this.f_96544_ - margin - 28));
            this.speechBottom = this.responsesY - 6;
        } else {
            this.speechX = margin;
            // The wide layout puts speech on the left 52% and choices from 59%. For example,
            // f_96543_ = 800 gives margin 22, speechW 372, responsesX 472 and responsesW 306.
            this.speechW = Math.max(60, (int) (this.f_96543_ * 0.52F) - margin * 2);
            this.speechY = Math.max(16, (int) (this.f_96544_ * 0.63F));
            this.spokenLines = this.f_96547_.m_92923_(this.spokenText, this.speechW);
            this.responsesX = (int) (this.f_96543_ * 0.59F);
            this.responsesW = Math.max(60, this.f_96543_ - this.responsesX - margin);
            this.responsesY = Math.max(24, (int) (this.f_96544_ * 0.56F));
            this.speechBottom = this.f_96544_ - margin;
        }
        // Keeping at least one pixel of height means later visible-height maths never sees zero.
        this.responsesBottom = Math.max(this.responsesY + 1, this.f_96544_ - margin);
        // The speaker's rule and header occupy the space above the scrollable dialogue text.
        int speechAvailable = Math.max(0, this.speechBottom - (this.speechY + 19));
        // For example, eight lines (88) in 60 pixels of space allow 28 pixels of scroll.
        this.maxSpeechScroll = Math.max(0, this.spokenLines.size() * LINE_HEIGHT - speechAvailable);
        // Clamping keeps the previous scroll valid after a resize or new text.
        this.speechScroll = Mth.m_14045_(this.speechScroll, 0, this.maxSpeechScroll);

        this.choiceLayouts.clear();
        int currentY = 0;
        int textWidth = Math.max(30, this.responsesW - 20);
        for (DialogueChoice choice : this.choices) {
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(choice.text(), textWidth);
            // One line gives a 19-pixel row; three lines give 41.
            int rowHeight = Math.max(19, lines.size() * LINE_HEIGHT + 8);
            this.choiceLayouts.add(new ChoiceLayout(currentY, rowHeight, lines));
            currentY += rowHeight + ROW_SPACING;
        }
        // The spacing after the last row is not counted. Three one-line rows sit at tops 0, 22 and
        // 44, for a content height of 63.
        int contentHeight = Math.max(0, currentY - ROW_SPACING);
        int visibleHeight = Math.max(1, this.responsesBottom - this.responsesY);
        this.maxScroll = Math.max(0, contentHeight - visibleHeight);
        this.scrollOffset = Mth.m_14045_(this.scrollOffset, 0, this.maxScroll);
        // An empty choice list leaves selectedIndex untouched.
        if (!this.choices.isEmpty()) {
            this.selectedIndex = Mth.m_14045_(this.selectedIndex, 0, this.choices.size() - 1);
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // The dialogue closes without a smooth exit as soon as the player or NPC dies, the NPC is
        // removed, they end up in different levels, or the distance passes 64.0.
        if (this.conversationStarted && this.f_96541_ != null
                && (!this.player.m_6084_()
                || this.digimonEntity.m_213877_()
                || !this.digimonEntity.m_6084_()
                || this.digimonEntity.m_9236_() != this.player.m_9236_()
                || this.player.m_20280_(this.digimonEntity) > 64.0)) {
            this.closeDialogue(false);
        } else if (this.conversationStarted && this.f_96541_ != null && ++this.conversationHeartbeat >= 40) {
            this.conversationHeartbeat = 0;
            PacketNPCConversation.sendPacket(this.digimonEntity.m_19879_(), true);
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        // A close through m_7379_ always requests the smooth camera exit.
        this.smoothExit = true;
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        // The end packet needs m_91403_, but the camera is stopped regardless. Clearing the flag
        // makes a second call a no-op for both.
        if (this.conversationStarted) {
            if (this.f_96541_ != null && this.f_96541_.m_91403_() != null) {
                PacketNPCConversation.sendPacket(this.digimonEntity.m_19879_(), false);
            }
            NPCConversationCamera.stop(this.smoothExit);
            this.conversationStarted = false;
        }
        // This undoes the menuIdle set in m_7856_, whether or not a conversation started.
        this.digimonEntity.menuIdle = false;
        super.m_7861_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280024_(0, (int) (this.f_96544_ * 0.30F), this.f_96543_, this.f_96544_, 0, 0xDB08090C);
        this.renderNpcSpeech(g);
        this.renderChoices(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderNpcSpeech(GuiGraphics g) {
        g.m_280614_(this.f_96547_, this.speakerName, this.speechX, this.speechY, COLOR_NAME, true);
        g.m_280509_(this.speechX, this.speechY + 12, this.speechX + Math.min(72, this.speechW),
                this.speechY + 13, COLOR_ACCENT);

        // The 19 pixels hold the name and the accent rule at +12..+13. This offset must match the
        // one used for speechAvailable in rebuildLayout.
        int top = this.speechY + 19;
        if (this.speechBottom <= top) {
            return;
        }
        g.m_280588_(this.speechX, top, this.speechX + this.speechW, this.speechBottom);
        int y = top - this.speechScroll;
        for (FormattedCharSequence line : this.spokenLines) {
            // Only lines that overlap the visible band are drawn; the loop stops once past the
            // bottom.
            if (y + LINE_HEIGHT > top && y < this.speechBottom) {
                g.m_280649_(this.f_96547_, line, this.speechX, y, COLOR_SPEECH, true);
            }
            y += LINE_HEIGHT;
            if (y >= this.speechBottom) {
                break;
            }
        }
        g.m_280618_();

        // The hint shows whenever the text can scroll, even when already scrolled to the end.
        if (this.maxSpeechScroll > 0) {
            g.m_280056_(this.f_96547_, "...", this.speechX + this.speechW - 14,
                    this.speechBottom - LINE_HEIGHT + 1, COLOR_NAME, false);
        }
    }

    private void renderChoices(GuiGraphics g) {
        if (this.choices.isEmpty()) {
            return;
        }

        g.m_280588_(this.responsesX, this.responsesY, this.responsesX + this.responsesW, this.responsesBottom);
        for (int i = 0; i < this.choiceLayouts.size(); i++) {
            ChoiceLayout layout = this.choiceLayouts.get(i);
            int rowY = this.responsesY + layout.top() - this.scrollOffset;
            if (rowY + layout.height() <= this.responsesY || rowY >= this.responsesBottom) {
                continue;
            }

            boolean selected = i == this.selectedIndex;
            boolean unavailable = this.choices.get(i).unavailable();
            // The unavailable colour takes precedence over the selected colour.
            int color = unavailable ? COLOR_UNAVAILABLE : selected ? COLOR_SELECTED : COLOR_NORMAL;
            if (selected) {
                g.m_280056_(this.f_96547_, ">", this.responsesX, rowY + 4, COLOR_NAME, true);
            }

            int lineY = rowY + 4;
            for (FormattedCharSequence line : layout.lines()) {
                g.m_280649_(this.f_96547_, line, this.responsesX + 12, lineY, color, true);
                lineY += LINE_HEIGHT;
            }
        }
        g.m_280618_();

        if (this.maxScroll > 0) {
            int visibleHeight = this.responsesBottom - this.responsesY;
            int trackX = this.responsesX + this.responsesW - 3;
            // The thumb size is visible² / (visible + maxScroll), kept between 12 and the visible
            // height. For example, visible 100 and maxScroll 50 give 66. At offset 25, the thumb
            // sits 34 * 25 / 50 = 17 down.
            int thumbHeight = Math.max(12, visibleHeight * visibleHeight / (visibleHeight + this.maxScroll));
            thumbHeight = Math.min(visibleHeight, thumbHeight);
            int travel = visibleHeight - thumbHeight;
            // maxScroll is positive here, so the division is defined.
            int thumbY = this.responsesY + travel * this.scrollOffset / this.maxScroll;
            g.m_280509_(trackX, this.responsesY, trackX + 2, this.responsesBottom, 0x553A3A3A);
            g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, COLOR_NAME);
        }
    }

    /**
     * Returns -1 outside the choice panel, and also in the ROW_SPACING gaps between rows.
     */
    private int choiceAt(double mouseX, double mouseY) {
        if (mouseX < this.responsesX || mouseX >= this.responsesX + this.responsesW
                || mouseY < this.responsesY || mouseY >= this.responsesBottom) {
            return -1;
        }
        // This converts the pointer into content coordinates that match ChoiceLayout.top.
        double relativeY = mouseY - this.responsesY + this.scrollOffset;
        for (int i = 0; i < this.choiceLayouts.size(); i++) {
            ChoiceLayout layout = this.choiceLayouts.get(i);
            if (relativeY >= layout.top() && relativeY < layout.top() + layout.height()) {
                return i;
            }
        }
        return -1;
    }

    private void activateChoice(int index) {
        if (index < 0 || index >= this.choices.size()) {
            return;
        }
        // An action may clear and rebuild choices and choiceLayouts, so nothing after this call
        // relies on the old list.
        this.choices.get(index).action().run();
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        int hovered = this.choiceAt(mouseX, mouseY);
        if (hovered >= 0) {
            this.selectedIndex = hovered;
        }
        super.m_94757_(mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 activates a row; other buttons fall through.
        if (button == 0) {
            int clicked = this.choiceAt(mouseX, mouseY);
            if (clicked >= 0) {
                this.selectedIndex = clicked;
                this.activateChoice(clicked);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // The step is |amount| * 22 pixels, rounded and at least 1. A positive amount scrolls back
        // toward the top.
        int step = Math.max(1, (int) Math.round(Math.abs(amount) * LINE_HEIGHT * 2));
        int direction = amount > 0 ? -1 : 1;
        // The speech text takes the wheel only when the pointer is over it and it can scroll.
        // Otherwise the choice list scrolls wherever the pointer is.
        if (mouseX >= this.speechX && mouseX < this.speechX + this.speechW
                && mouseY >= this.speechY && mouseY < this.speechBottom
                && this.maxSpeechScroll > 0 && amount != 0.0) {
            this.speechScroll = Mth.m_14045_(this.speechScroll + direction * step, 0, this.maxSpeechScroll);
            return true;
        }
        if (this.maxScroll > 0 && amount != 0.0) {
            this.scrollOffset = Mth.m_14045_(this.scrollOffset + direction * step, 0, this.maxScroll);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, amount);
    }

    private void ensureSelectedVisible() {
        if (this.selectedIndex < 0 || this.selectedIndex >= this.choiceLayouts.size()) {
            return;
        }
        ChoiceLayout layout = this.choiceLayouts.get(this.selectedIndex);
        int visibleHeight = this.responsesBottom - this.responsesY;
        // A row taller than the view is aligned to its top, so its first line stays visible.
        if (layout.top() < this.scrollOffset || layout.height() > visibleHeight) {
            this.scrollOffset = layout.top();
        } else if (layout.top() + layout.height() > this.scrollOffset + visibleHeight) {
            this.scrollOffset = layout.top() + layout.height() - visibleHeight;
        }
        this.scrollOffset = Mth.m_14045_(this.scrollOffset, 0, this.maxScroll);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.choices.isEmpty()) {
            if (keyCode == GLFW.GLFW_KEY_UP) {
                // Adding the size before the modulo wraps Up from the first row to the last
                // instead of going negative.
                this.selectedIndex = (this.selectedIndex - 1 + this.choices.size()) % this.choices.size();
                this.ensureSelectedVisible();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_DOWN) {
                this.selectedIndex = (this.selectedIndex + 1) % this.choices.size();
                this.ensureSelectedVisible();
                return true;
            }
            // Unavailable rows still run their action here.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
                this.activateChoice(this.selectedIndex);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_HOME) {
                this.selectedIndex = 0;
                this.ensureSelectedVisible();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_END) {
                this.selectedIndex = this.choices.size() - 1;
                this.ensureSelectedVisible();
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * unavailable only changes the colour; it never blocks the action.
     */
    private record DialogueChoice(Component text, Runnable action, boolean unavailable) {}
    private record ChoiceLayout(int top, int height, List<FormattedCharSequence> lines) {}
}
