/*
 * Shows a two-pane tutorial browser: a scrollable list of the tutorials the player may see on the
 * left, and the paged body of the selected tutorial on the right. Visibility, read and completed
 * state come from the player's DigimobsPlayerData. Viewing a step sends a PacketTutorialStepRead
 * and records the step in a local set, so read marks show at once without waiting for the player
 * data to change. Each change of tutorial or step runs the same sequence: rewrap the body, refresh
 * the navigation buttons, mark the step read, relabel the list buttons. Two Scrollbar instances
 * hold the list and body geometry and are driven by the wheel, keys and dragging.
 */
package mod.cyan.digimobs.client.gui.fieldguide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketTutorialStepRead;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class DTerminalTutorialTab extends Screen {
    /**
     * LIST_Y and BODY_Y are the top edges of the list and body areas. ROW_HEIGHT is a 20-pixel
     * button plus a 3-pixel gap. The wheel speeds are rows or lines per unit of wheel delta.
     */
    private final static int PAD=8,LIST_W=140,GAP=10,LIST_Y=34,ROW_HEIGHT=23,BODY_Y=66,LINE_GAP=2;
    private final static double LIST_WHEEL_SPEED=2.0,BODY_WHEEL_SPEED=3.0;
    /**
     * locallyRead holds keys built by stepKey ("tutorialId|stepId") for steps already reported
     * during this screen's lifetime. It is only added to and never cleared.
     */
    private final Player player;private final Set<String> locallyRead=new HashSet<>();private final List<DigiButton> tutorialButtons=new ArrayList<>();
    private final Scrollbar listScrollbar=new Scrollbar(),bodyScrollbar=new Scrollbar();
    private List<TutorialRegistry.Tutorial> availableTutorials=List.of();private List<FormattedCharSequence> bodyLines=List.of();
    /**
     * stepIndex is a position in the selected tutorial's steps. listScroll and contentScroll are
     * the first visible row and the first visible body line. The two remainders keep fractional
     * wheel movement between events.
     */
    private String selectedTutorialId;private int stepIndex,listScroll,contentScroll;private double listWheelRemainder,bodyWheelRemainder;private Scrollbar draggingScrollbar;private double dragGrabOffset;private DigiButton previousButton,nextButton,linkButton;

    public DTerminalTutorialTab(Player player){super(Component.m_237113_("Tutorials"));this.player=player;}

    /**
     * Rebuilds every widget from scratch. A previous selection is kept, with its step clamped, if
     * it is still visible; otherwise the first visible tutorial is chosen and opened at its first
     * unread step. Each list button reads listScroll when clicked rather than holding a fixed
     * tutorial, so scrolling only relabels buttons. The closing calls must follow widget creation
     * because updateNavigation does nothing while the buttons are null.
     */
    @Override protected void m_7856_(){draggingScrollbar=null;DigimobsPlayerData data=getData();availableTutorials=getVisibleTutorials(data);TutorialRegistry.Tutorial selected=selectedTutorialId==null?null:TutorialRegistry.get(selectedTutorialId);if(selected!=null&&isVisible(selected,data)){if(!selected.steps().isEmpty())stepIndex=Mth.m_14045_(stepIndex,0,selected.steps().size()-1);}else{if(!availableTutorials.isEmpty()){selected=availableTutorials.get(0);selectedTutorialId=selected.id();stepIndex=firstUnreadStep(selected,data);}else{selectedTutorialId=null;stepIndex=0;}contentScroll=0;}listScroll=Mth.m_14045_(listScroll,0,maxListScroll());listScrollbar.configure(PAD+LIST_W+2,LIST_Y,Math.max(0,f_96544_-PAD-LIST_Y),visibleRowCount(),availableTutorials.size());tutorialButtons.clear();int count=Math.min(visibleRowCount(),availableTutorials.size());for(int i=0;i<count;i++){int slot=i;DigiButton button=m_142416_(new DigiButton(PAD,LIST_Y+i*ROW_HEIGHT,LIST_W,20,Component.m_237119_(),btn->{int index=listScroll+slot;if(index>=0&&index<availableTutorials.size())selectTutorial(availableTutorials.get(index).id());}));tutorialButtons.add(button);}int contentX=contentX();int navY=Math.max(0,f_96544_-28);previousButton=m_142416_(new DigiButton(contentX,navY,70,20,Component.m_237113_("< Previous"),btn->moveStep(-1)));nextButton=m_142416_(new DigiButton(contentX+76,navY,70,20,Component.m_237113_("Next >"),btn->moveStep(1)));int linkWidth=Math.min(120,contentWidth());linkButton=m_142416_(new DigiButton(contentX+contentWidth()-linkWidth,Math.max(0,navY-24),linkWidth,20,Component.m_237113_("Open Link"),btn->openCurrentLink()));rebuildBodyLines();updateNavigation();markCurrentStepRead();updateTutorialButtons(data);}

    private DigimobsPlayerData getData(){return PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);}
    private List<TutorialRegistry.Tutorial> getVisibleTutorials(DigimobsPlayerData data){return TutorialRegistry.sorted().stream().filter(t->isVisible(t,data)).toList();}
    /**
     * A tutorial flagged alwaysUnlocked is shown even when the player data is null. Any other
     * tutorial needs a non-null data object that reports it unlocked.
     */
    private boolean isVisible(TutorialRegistry.Tutorial tutorial,DigimobsPlayerData data){return tutorial.alwaysUnlocked()||data!=null&&data.isTutorialUnlocked(tutorial.id());}
    /**
     * contentX is 8+140+10=158. contentWidth never drops below 40 pixels, even when the screen is
     * narrower than the list.
     */
    private int contentX(){return PAD+LIST_W+GAP;}private int contentWidth(){return Math.max(40,f_96543_-contentX()-PAD);}
    /**
     * Counts the rows that fit, assuming the last row needs only the 20-pixel button height. With
     * a height of 200: available is 200-8-34=158, giving 1+(158-20)/23=7 rows. It returns 0 when
     * less than 20 pixels remain.
     */
    private int visibleRowCount(){int availableHeight=f_96544_-PAD-LIST_Y;if(availableHeight<20)return 0;return 1+(availableHeight-20)/ROW_HEIGHT;}
    private int maxListScroll(){return Math.max(0,availableTutorials.size()-visibleRowCount());}
    /**
     * Returns the index of the first step not yet read. It falls back to 0 when every step is read
     * or the tutorial has no steps, so a finished tutorial reopens at its start.
     */
    private int firstUnreadStep(TutorialRegistry.Tutorial tutorial,DigimobsPlayerData data){for(int i=0;i<tutorial.steps().size();i++){TutorialRegistry.Step step=tutorial.steps().get(i);if(!isStepRead(data,tutorial.id(),step.id()))return i;}return 0;}
    /**
     * currentStep also clamps stepIndex into range as a side effect. It returns null when nothing
     * is selected or the tutorial has no steps.
     */
    private TutorialRegistry.Tutorial currentTutorial(){return selectedTutorialId==null?null:TutorialRegistry.get(selectedTutorialId);}private TutorialRegistry.Step currentStep(){TutorialRegistry.Tutorial tutorial=currentTutorial();if(tutorial==null||tutorial.steps().isEmpty())return null;stepIndex=Mth.m_14045_(stepIndex,0,tutorial.steps().size()-1);return tutorial.steps().get(stepIndex);}

    /**
     * Ignores ids that are unknown or hidden. Otherwise it opens the first unread step and resets
     * the body scroll and wheel remainder, so the new page starts at its top.
     */
    private void selectTutorial(String id){TutorialRegistry.Tutorial tutorial=TutorialRegistry.get(id);DigimobsPlayerData data=getData();if(tutorial==null||!isVisible(tutorial,data))return;selectedTutorialId=id;stepIndex=firstUnreadStep(tutorial,data);contentScroll=0;bodyWheelRemainder=0;rebuildBodyLines();updateNavigation();markCurrentStepRead();updateTutorialButtons(data);}
    /**
     * The step index is clamped to the valid range, and the method does nothing when the clamped
     * index equals the current one. This lets the arrow keys press against either end harmlessly.
     */
    private void moveStep(int direction){TutorialRegistry.Tutorial tutorial=currentTutorial();if(tutorial==null||tutorial.steps().isEmpty())return;int next=Mth.m_14045_(stepIndex+direction,0,tutorial.steps().size()-1);if(next==stepIndex)return;stepIndex=next;contentScroll=0;bodyWheelRemainder=0;rebuildBodyLines();updateNavigation();markCurrentStepRead();updateTutorialButtons(getData());}
    /**
     * Moves the selection up or down the visible list. When the selected id is not found it counts
     * from index 0. After selecting, it scrolls the list just enough to keep the new row visible,
     * relabels the buttons again for the changed offset, and passes the matching button to
     * m_7522_.
     */
    private void navigateTutorials(int direction){if(availableTutorials.isEmpty())return;int current=0;for(int i=0;i<availableTutorials.size();i++){if(availableTutorials.get(i).id().equals(selectedTutorialId)){current=i;break;}}int next=Mth.m_14045_(current+direction,0,availableTutorials.size()-1);if(next==current)return;selectTutorial(availableTutorials.get(next).id());int visible=visibleRowCount();if(next<listScroll)listScroll=next;else if(visible>0&&next>=listScroll+visible)listScroll=next-visible+1;listScroll=Mth.m_14045_(listScroll,0,maxListScroll());updateTutorialButtons(getData());int slot=next-listScroll;if(slot>=0&&slot<tutorialButtons.size())m_7522_(tutorialButtons.get(slot));}

    /**
     * Hides and disables the buttons past the end of the list. A tutorial counts as completed when
     * the data says so, or when it has steps and all of them are read; a tutorial with no steps
     * can only be completed through the data. Labels wider than 128 pixels are cut so the text
     * plus "..." fits in that width.
     */
    private void updateTutorialButtons(DigimobsPlayerData data){for(int i=0;i<tutorialButtons.size();i++){DigiButton button=tutorialButtons.get(i);int index=listScroll+i;if(index>=availableTutorials.size()){button.f_93624_=false;button.f_93623_=false;continue;}TutorialRegistry.Tutorial tutorial=availableTutorials.get(index);boolean selected=tutorial.id().equals(selectedTutorialId);boolean completed=data!=null&&data.isTutorialCompleted(tutorial.id())||!tutorial.steps().isEmpty()&&readCount(tutorial,data)>=tutorial.steps().size();String label=(selected?"> ":"")+(completed?"\u2713 ":"")+tutorial.title();int maxWidth=LIST_W-12;if(f_96547_.m_92895_(label)>maxWidth)label=f_96547_.m_92834_(label,maxWidth-f_96547_.m_92895_("..."))+"...";button.f_93624_=true;button.f_93623_=true;button.m_93666_(Component.m_237113_(label));}}
    /**
     * Both scroll helpers clamp to their own maximum. scrollList skips the relabel when the offset
     * does not change.
     */
    private void scrollList(int amount){int next=Mth.m_14045_(listScroll+amount,0,maxListScroll());if(next==listScroll)return;listScroll=next;updateTutorialButtons(getData());}private void scrollContent(int amount){contentScroll=Mth.m_14045_(contentScroll+amount,0,bodyScrollbar.maxScroll);}
    /**
     * Wraps the step body to contentWidth-10 pixels, but never narrower than 20. It then resizes
     * the body scrollbar to match the new line count and clamps contentScroll, because a shorter
     * page can leave the old offset past the end.
     */
    private void rebuildBodyLines(){TutorialRegistry.Step step=currentStep();if(step==null)bodyLines=List.of();else bodyLines=f_96547_.m_92923_(Component.m_237113_(step.body()),Math.max(20,contentWidth()-10));int bodyHeight=Math.max(0,getBodyBottom(step)-BODY_Y);bodyScrollbar.configure(contentX()+contentWidth()-4,BODY_Y,bodyHeight,visibleBodyLines(step),bodyLines.size());contentScroll=Mth.m_14045_(contentScroll,0,bodyScrollbar.maxScroll);}
    /**
     * The body ends 58 pixels above the bottom when the step has a link and 38 otherwise; the link
     * button sits 52 pixels up. With 100 pixels of body height and a font line height of 9,
     * 100/(9+2)=9 lines are visible.
     */
    private int getBodyBottom(TutorialRegistry.Step step){int reservedBottom=step!=null&&step.hasLink()?58:38;return Math.max(BODY_Y,f_96544_-reservedBottom);}private int visibleBodyLines(TutorialRegistry.Step step){int availableHeight=getBodyBottom(step)-BODY_Y;return Math.max(0,availableHeight/(f_96547_.f_92710_+LINE_GAP));}

    /**
     * A step counts as read if it is in the local set or the player data reports it. The data
     * check is skipped when the data is null.
     */
    private int readCount(TutorialRegistry.Tutorial tutorial,DigimobsPlayerData data){int count=0;for(TutorialRegistry.Step step:tutorial.steps())if(isStepRead(data,tutorial.id(),step.id()))count++;return count;}private boolean isStepRead(DigimobsPlayerData data,String tutorialId,String stepId){return locallyRead.contains(stepKey(tutorialId,stepId))||data!=null&&data.isStepRead(tutorialId,stepId);}private String stepKey(String tutorialId,String stepId){return tutorialId+"|"+stepId;}
    // Steps are remembered locally so the server is only notified once per step while the screen is open.
    private void markCurrentStepRead(){TutorialRegistry.Tutorial tutorial=currentTutorial();TutorialRegistry.Step step=currentStep();if(tutorial==null||step==null)return;DigimobsPlayerData data=getData();String key=stepKey(tutorial.id(),step.id());if(locallyRead.contains(key)||data!=null&&data.isStepRead(tutorial.id(),step.id()))return;locallyRead.add(key);NewDigimonNetwork.CHANNEL.sendToServer(new PacketTutorialStepRead(tutorial.id(),step.id()));}
    /**
     * The previous button is enabled only past the first step, and the next button only before the
     * last one. The link button is shown only when the current step has a link, and it takes its
     * label from the step. openCurrentLink hands the link to ConfirmLinkScreen along with
     * f_96541_.f_91080_.
     */
    private void updateNavigation(){if(previousButton==null||nextButton==null||linkButton==null)return;TutorialRegistry.Tutorial tutorial=currentTutorial();boolean hasSteps=tutorial!=null&&!tutorial.steps().isEmpty();previousButton.f_93624_=hasSteps;nextButton.f_93624_=hasSteps;previousButton.f_93623_=hasSteps&&stepIndex>0;nextButton.f_93623_=hasSteps&&stepIndex<tutorial.steps().size()-1;TutorialRegistry.Step step=currentStep();boolean hasLink=step!=null&&step.hasLink();linkButton.f_93624_=hasLink;linkButton.f_93623_=hasLink;if(hasLink)linkButton.m_93666_(Component.m_237113_(step.buttonText()));}private void openCurrentLink(){TutorialRegistry.Step step=currentStep();if(step==null||!step.hasLink()||f_96541_==null)return;ConfirmLinkScreen.m_274480_(step.link(),f_96541_.f_91080_,false);}

    /**
     * Draws the headers, the divider and the list scrollbar first. When no tutorial or no step
     * exists, it returns early but still calls the super method so the widgets are drawn. Body
     * lines are drawn from contentScroll up to the number of visible lines, each offset by the
     * line height plus LINE_GAP.
     */
    @Override public void m_88315_(@NotNull GuiGraphics guiGraphics,int mouseX,int mouseY,float partialTick){int contentX=contentX();guiGraphics.m_280056_(f_96547_,"Tutorials",PAD,10,0xFFFFFF,false);guiGraphics.m_280056_(f_96547_,"Available ("+availableTutorials.size()+")",PAD,23,0xAAAAAA,false);guiGraphics.m_280509_(contentX-5,LIST_Y-14,contentX-4,f_96544_-PAD,0x66FFFFFF);listScrollbar.render(guiGraphics,listScroll);TutorialRegistry.Tutorial tutorial=currentTutorial();DigimobsPlayerData data=getData();if(tutorial==null){guiGraphics.m_280056_(f_96547_,"No tutorials are currently available.",contentX,36,0xAAAAAA,false);super.m_88315_(guiGraphics,mouseX,mouseY,partialTick);return;}String title=f_96547_.m_92834_(tutorial.title(),contentWidth());guiGraphics.m_280056_(f_96547_,title,contentX,30,0xFFFFFF,false);int read=readCount(tutorial,data);boolean complete=data!=null&&data.isTutorialCompleted(tutorial.id())||!tutorial.steps().isEmpty()&&read>=tutorial.steps().size();String progress=complete?"Completed":read+"/"+tutorial.steps().size()+" pages read";guiGraphics.m_280056_(f_96547_,progress,contentX,42,complete?0x55FF55:0xAAAAAA,false);TutorialRegistry.Step step=currentStep();if(step==null){super.m_88315_(guiGraphics,mouseX,mouseY,partialTick);return;}String page="Page "+(stepIndex+1)+"/"+tutorial.steps().size()+" - "+step.title();page=f_96547_.m_92834_(page,contentWidth());guiGraphics.m_280056_(f_96547_,page,contentX,54,0xFFFF55,false);int lineHeight=f_96547_.f_92710_+LINE_GAP;int visible=visibleBodyLines(step);int end=Math.min(bodyLines.size(),contentScroll+visible);for(int i=contentScroll;i<end;i++){int y=BODY_Y+(i-contentScroll)*lineHeight;guiGraphics.m_280649_(f_96547_,bodyLines.get(i),contentX,y,0xDDDDDD,false);}bodyScrollbar.render(guiGraphics,contentScroll);super.m_88315_(guiGraphics,mouseX,mouseY,partialTick);}

    // Wheel movement accumulates so fractional deltas still add up to whole rows or lines.
    @Override public boolean m_6050_(double mouseX,double mouseY,double delta){if(delta==0)return false;if(mouseX>=PAD&&mouseX<contentX()&&mouseY>=LIST_Y&&mouseY<f_96544_-PAD){double movement=-delta*LIST_WHEEL_SPEED;if(listWheelRemainder!=0&&Math.signum(listWheelRemainder)!=Math.signum(movement))listWheelRemainder=0;listWheelRemainder+=movement;int steps=(int)listWheelRemainder;listWheelRemainder-=steps;if(steps!=0){int old=listScroll;scrollList(steps);if(old==listScroll)listWheelRemainder=0;}return true;}TutorialRegistry.Step step=currentStep();if(mouseX>=contentX()&&mouseX<f_96543_-PAD&&mouseY>=20&&mouseY<getBodyBottom(step)){double movement=-delta*BODY_WHEEL_SPEED;if(bodyWheelRemainder!=0&&Math.signum(bodyWheelRemainder)!=Math.signum(movement))bodyWheelRemainder=0;bodyWheelRemainder+=movement;int lines=(int)bodyWheelRemainder;bodyWheelRemainder-=lines;if(lines!=0){int old=contentScroll;scrollContent(lines);if(old==contentScroll)bodyWheelRemainder=0;}return true;}return super.m_6050_(mouseX,mouseY,delta);}
    /**
     * Left and right change the step. Up and down change the tutorial, or scroll the body by one
     * line while m_96638_ is true. Page keys move one line less than a screenful, at least 1,
     * leaving one line of overlap. Home and End jump to the ends. All of these keys clear the body
     * wheel remainder except the arrows.
     */
    @Override public boolean m_7933_(int keyCode,int scanCode,int modifiers){switch(keyCode){case GLFW.GLFW_KEY_RIGHT->{moveStep(1);return true;}case GLFW.GLFW_KEY_LEFT->{moveStep(-1);return true;}case GLFW.GLFW_KEY_DOWN->{if(m_96638_())scrollContent(1);else navigateTutorials(1);return true;}case GLFW.GLFW_KEY_UP->{if(m_96638_())scrollContent(-1);else navigateTutorials(-1);return true;}case GLFW.GLFW_KEY_PAGE_UP->{scrollContent(-Math.max(1,visibleBodyLines(currentStep())-1));bodyWheelRemainder=0;return true;}case GLFW.GLFW_KEY_PAGE_DOWN->{scrollContent(Math.max(1,visibleBodyLines(currentStep())-1));bodyWheelRemainder=0;return true;}case GLFW.GLFW_KEY_HOME->{contentScroll=0;bodyWheelRemainder=0;return true;}case GLFW.GLFW_KEY_END->{contentScroll=bodyScrollbar.maxScroll;bodyWheelRemainder=0;return true;}default->{return super.m_7933_(keyCode,scanCode,modifiers);}}}
    /**
     * Scrollbar hits are checked before the super method, so a left click on a scrollbar strip
     * never reaches the buttons beneath it.
     */
    @Override public boolean m_6375_(double mouseX,double mouseY,int button){if(button==GLFW.GLFW_MOUSE_BUTTON_LEFT){if(listScrollbar.contains(mouseX,mouseY)){beginScrollbarDrag(listScrollbar,mouseY);return true;}if(bodyScrollbar.contains(mouseX,mouseY)){beginScrollbarDrag(bodyScrollbar,mouseY);return true;}}return super.m_6375_(mouseX,mouseY,button);}
    /**
     * Pressing on the thumb keeps the grab point, so the thumb does not jump. Pressing elsewhere
     * on the track centres the thumb under the cursor and applies the jump at once.
     */
    private void beginScrollbarDrag(Scrollbar scrollbar,double mouseY){draggingScrollbar=scrollbar;int scroll=scrollbar==listScrollbar?listScroll:contentScroll;int thumbY=scrollbar.thumbY(scroll);if(mouseY>=thumbY&&mouseY<thumbY+scrollbar.thumbHeight)dragGrabOffset=mouseY-thumbY;else{dragGrabOffset=scrollbar.thumbHeight/2.0;applyScrollbarDrag(mouseY);}}
    /**
     * List dragging relabels the buttons only when the row offset actually changes. Either kind of
     * drag discards pending wheel movement.
     */
    private void applyScrollbarDrag(double mouseY){if(draggingScrollbar==null)return;int value=draggingScrollbar.scrollFromMouse(mouseY,dragGrabOffset);if(draggingScrollbar==listScrollbar){if(value!=listScroll){listScroll=value;listWheelRemainder=0;updateTutorialButtons(getData());}}else if(draggingScrollbar==bodyScrollbar){contentScroll=value;bodyWheelRemainder=0;}}
    @Override public boolean m_7979_(double mouseX,double mouseY,int button,double dragX,double dragY){if(button==GLFW.GLFW_MOUSE_BUTTON_LEFT&&draggingScrollbar!=null){applyScrollbarDrag(mouseY);return true;}return super.m_7979_(mouseX,mouseY,button,dragX,dragY);}
    /**
     * Releasing the left button ends any drag, so later movement no longer scrolls.
     */
    @Override public boolean m_6348_(double mouseX,double mouseY,int button){if(button==GLFW.GLFW_MOUSE_BUTTON_LEFT&&draggingScrollbar!=null){draggingScrollbar=null;return true;}return super.m_6348_(mouseX,mouseY,button);}

    /**
     * Holds the track geometry for one scroll range from 0 to maxScroll and converts between
     * scroll values and pixel positions.
     */
    private static final class Scrollbar{
        private int x,y,height,thumbHeight,maxScroll;
        /**
         * With height 158, 7 visible and 20 total: maxScroll is 13 and the thumb is
         * round(158*7/20)=55 pixels. The thumb is at least 14 pixels tall unless the track is
         * shorter than that. When nothing can scroll, the thumb fills the whole track.
         */
        private void configure(int x,int y,int height,int visible,int total){this.x=x;this.y=y;this.height=Math.max(0,height);maxScroll=visible>0&&this.height>0?Math.max(0,total-visible):0;if(maxScroll==0){thumbHeight=this.height;return;}int minimum=Math.min(14,this.height);int calculated=(int)Math.round(this.height*((double)visible/total));thumbHeight=Mth.m_14045_(calculated,minimum,this.height);}
        /**
         * Maps the scroll value linearly over the pixels the thumb can travel. With the example
         * above, a scroll of 13 puts the thumb 158-55=103 pixels below the top.
         */
        private int thumbY(int scroll){if(maxScroll==0)return y;int travel=height-thumbHeight;return y+(int)Math.round(travel*((double)scroll/maxScroll));}
        /**
         * The hit area runs from one pixel left of the bar to five pixels right of it, wider than
         * the 3-pixel bar that is drawn. It is inactive whenever there is nothing to scroll.
         */
        private boolean contains(double mouseX,double mouseY){return maxScroll>0&&mouseX>=x-1&&mouseX<x+6&&mouseY>=y&&mouseY<y+height;}
        /**
         * This is the inverse of thumbY, with the grab offset removed first. With 103 pixels of
         * travel, a thumb top 51.5 pixels down gives round(0.5*13)=7 (6.5 rounds up), clamped to
         * 0..13.
         */
        private int scrollFromMouse(double mouseY,double grabOffset){int travel=height-thumbHeight;if(maxScroll==0||travel<=0)return 0;double fraction=(mouseY-y-grabOffset)/travel;return Mth.m_14045_((int)Math.round(fraction*maxScroll),0,maxScroll);}
        /**
         * Draws nothing when the content fits. Otherwise it draws a translucent track and then the
         * thumb over it.
         */
        private void render(GuiGraphics guiGraphics,int scroll){if(maxScroll==0)return;guiGraphics.m_280509_(x,y,x+3,y+height,0x44000000);int thumbY=thumbY(scroll);guiGraphics.m_280509_(x,thumbY,x+3,thumbY+thumbHeight,0xAAFFFFFF);}
    }
}
