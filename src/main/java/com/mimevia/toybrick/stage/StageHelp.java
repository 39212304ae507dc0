/*
 * Help screen that demonstrates play with a looping animation. init builds a fixed board of pieces
 * and four Select markers, draws a grid and four help boxes, and adds home and play buttons. It
 * then starts a forever-repeating action sequence on a checkbox used as a pointing hand. The
 * fields for pieces and markers are shared: createGameobjects places them, and playActions moves,
 * shows and hides them. playActions reads their positions while building the sequence, so it has
 * to run after createGameobjects. Each of the four demo phases opens with a step that puts its
 * pieces back in their start state, which lets the loop repeat identically.
 */
package com.mimevia.toybrick.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zenroro.toybrick.Config;
import com.zenroro.toybrick.R;
import com.zenroro.toybrick.actor.GameObject;
import com.zenroro.toybrick.actor.Select;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageHelp extends VStage {
    private Actor root = new Actor();
    /**
     * Only pieces that the animation moves, shows, hides or aims at are kept in fields; all other
     * pieces are scenery created inline in createGameobjects and never referenced again.
     */
    private GameObject obj1, obj1_2, obj5, obj6, obj7;
    private GameObject obj10;
    private GameObject obj25;
    private GameObject obj18;
    /**
     * One marker per demo phase, in the order the loop plays them: select0 first and select3 last.
     */
    private Select select0,select1,select2,select3;
    private CheckBox che_hand;
    /**
     * Every hand target is offset from a piece's centre by these amounts: 40 px left and 20 px up.
     * The moves align the hand's top-left corner, so this point is where that corner lands.
     */
    private float dx=-40,dy=20;
    public StageHelp(VGame game) {
        super(game,true);
    }

    public void start(){

    }

    public void init() {
        setBackground(Color.valueOf("3a7fbe"));
        createGameobjects();
        createMapLines();
        addActor(root);

        game.getImage(R.image.menu_home)
                .setPosition(20,getHeight()-20,Align.topLeft)
                .addClicAction()
                .show().addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.di);
                game.setStage(StageHead.class);
            }
        });

        game.getImage(R.image.btn_play)
                .setPosition(getRateX(0.5f),getRateY(0.5f),Align.center)
                .addClicAction()
                .show().addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.shui);
                game.setStage(StageLevel.class);
            }
        });
        // setChecked on this checkbox is what the loop toggles to show a press and a release,
        // switching between the two images passed here. Its start spot, with the bottom-right
        // corner at screen centre, matches the loop's reset step.
        che_hand = (CheckBox)game.getCheckBox(R.image.help_hand_off,R.image.help_hand_clic)
                    .setPosition(getWidth()*0.5f,getHeight()*0.5f,Align.bottomRight)
                    .touchOff()
                    .show();
        playActions();
    }

    private void createGameobjects(){

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 72))
                .touchOff()
                .show())
                .setXY(20, 28);

        // obj1 and obj1_2 start hidden and are revealed as the hand taps them in the first phase;
        // the reset step hides them again each loop.
        obj1 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 72))
                .touchOff()
                .setVisible(false)
                .show();
        obj1.setXY(18, 26);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(21, 26);


        obj1_2 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 72))
                .touchOff()
                .setVisible(false)
                .show();
        obj1_2.setXY(16, 24);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(21, 24);


        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(19, 24);

        select0  = (Select) game.getUI(new Select(GameObject.Type.Shape, 72))
                .touchOff()
                .show();
        // This start cell must stay equal to the setXY in the reset step of playActions, or
        // select0 would start from a different spot on later loops. select1, select2, select3 and
        // obj7 have matching resets as well.
        select0.setXY(17, 20);

        obj5 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 75))
                .touchOff()
                .show();
        obj5.setXY(36, 28);

        obj6 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 90))
                .touchOff()
                .show();
        obj6.setXY(40, 28);


        obj7 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 54))
                .touchOff()
                .show();
        // obj7 is slid down during the second phase, and a run step puts it back here. The hand's
        // drop target is also computed from this position when the sequence is built.
        obj7.setXY(36, 26);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 63))
                .touchOff()
                .show())
                .setXY(40, 26);

        select1  = (Select) game.getUI(new Select(GameObject.Type.Shape, 72))
                .touchOff()
                .show();
        select1.setXY(35, 20);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 126))
                .touchOff()
                .show())
                .setXY(18, 10);

        obj10 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 73))
                .touchOff()
                .show();
        // obj10 is visible at first, is hidden after select2's blink, and is shown again by the
        // step that opens the third phase.
        obj10.setXY(16, 8);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 88))
                .touchOff()
                .show())
                .setXY(20, 8);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 146))
                .touchOff()
                .show())
                .setXY(18, 6);

        select2  = (Select) game.getUI(new Select(GameObject.Type.Shape, 72))
                .touchOff()
                .show();
        select2.setXY(17, 4);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 146))
                .touchOff()
                .show())
                .setXY(35, 12);
        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(37, 12);
        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 146))
                .touchOff()
                .show())
                .setXY(39, 12);
        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(41, 12);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(35, 10);

        // obj18 never moves: select3 is slid onto its position and the hand stops at its right
        // edge.
        obj18 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 146))
                .touchOff()
                .show();
        obj18.setXY(37, 10);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(39, 10);
        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 146))
                .touchOff()
                .show())
                .setXY(41, 10);
        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 146))
                .touchOff()
                .show())
                .setXY(35, 8);
        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(37, 8);
        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 146))
                .touchOff()
                .show())
                .setXY(39, 8);

        ((GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 153))
                .touchOff()
                .show())
                .setXY(41, 8);

        // obj25 starts hidden, appears when select3 has been dragged to obj18, and is hidden again
        // when the fourth phase restarts.
        obj25 = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, 76))
                .touchOff()
                .setVisible(false)
                .show();
        obj25.setXY(38, 10);

        select3  = (Select) game.getUI(new Select(GameObject.Type.Shape, 72))
                .touchOff()
                .show();
        select3.setXY(35, 4);
    }

    private void createMapLines(){

        // Lines are placed at x = 0, boxSize, 2*boxSize and so on, one more than the number of
        // whole columns. With a width of 800 and a boxSize of 40 this gives 800/40+1 = 21 lines,
        // the last at x 800 on the edge. With a width of 810 it is still 21, so the last line
        // falls 10 px short of the edge.
        int wNum =(int) (getWidth() / Config.boxSize)+1;

        for (int i = 0; i < wNum; i++) {
            game.getImage(1f,getHeight())
                    .setColor(Color.DARK_GRAY)
                    .touchOff()
                    .setX(Config.boxSize * i)
                    .show();
        }

        // Horizontal lines use the same count rule along the height, each a 1 px image spanning
        // the full width.
        int hNum =(int) (getHeight() / Config.boxSize)+1;

        for (int i = 0; i < hNum; i++) {
            game.getImage(getWidth(),1)
                    .setColor(Color.DARK_GRAY)
                    .touchOff()
                    .setY(Config.boxSize * i)
                    .show();
        }

        game.getImage(R.image.help_box)
                .touchOff()
                .setPosition(Config.boxSize*27+2,Config.boxSize*17-2,Align.bottomRight)
                .show();
        game.getImage(R.image.help_box)
                .touchOff()
                .setPosition(Config.boxSize*29-2,Config.boxSize*17-2)
                .show();
        game.getImage(R.image.help_box)
                .touchOff()
                .setPosition(Config.boxSize*27+2,Config.boxSize*15+2,Align.topRight)
                .show();
        game.getImage(R.image.help_box)
                .touchOff()
                .setPosition(Config.boxSize*29-2,Config.boxSize*15+2,Align.topLeft)
                .show();

        // pop works on the markers, which is why init has to call createGameobjects before
        // createMapLines.
        pop(select0);
        pop(select1);
        pop(select2);
        pop(select3);

    }

    // Looping hand animation that demonstrates the game's moves
    private  void playActions(){
        // Clearing first means that a second call replaces the loop instead of running two loops
        // at once.
        che_hand.clearActions();
        SequenceAction sAction = Actions.sequence();

        // forever wraps this same sequence object, so the steps appended below still belong to the
        // loop even though it is attached first.
        che_hand.addAction(Actions.forever(sAction));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Reset step: puts the hand at screen centre with its bottom-right corner there,
                // hides the pieces about to be shown, and returns select0 to its start cell.
                che_hand.setChecked(false);
                che_hand.setPosition(getRateX(0.5f),getRateY(0.5f),Align.bottomRight);
                obj1.setVisible(false);
                obj1_2.setVisible(false);
                select0.setXY(17, 20);
            }
        }));
        // Targets such as obj1's centre x are read once, here while the sequence is
        // built. Anything that moves during a loop must therefore be put back by a reset step.
        sAction.addAction(Actions.moveToAligned(obj1.getX(Align.center)+dx, obj1.getY(Align.center)+dy,Align.topLeft,1.0f));
        // On arrival the hand shows a press, obj1 is revealed and select0 is set onto it.
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                obj1.setVisible(true);
                che_hand.setChecked(true);
                select0.set(obj1);
            }
        }));
        sAction.addAction(Actions.delay(0.1f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
            }
        }));

        // The second tap of the first phase goes to obj1_2 in half the time of the first move.
        sAction.addAction(Actions.moveToAligned(obj1_2.getX(Align.center)+dx, obj1_2.getY(Align.center)+dy,Align.topLeft,0.5f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                obj1_2.setVisible(true);
                che_hand.setChecked(true);
                select0.set(obj1_2);
            }
        }));
        sAction.addAction(Actions.delay(0.3f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
            }
        }));
        // The hand returns to centre with the same bottom-right anchor as the reset step. The
        // moves and delays of this first phase add up to 1.0 + 0.1 + 0.5 + 0.3 + 1.0 = 2.9 s.
        sAction.addAction(Actions.moveToAligned(getRateX(0.5f), getRateY(0.5f),Align.bottomRight,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
                // The two-argument setPosition anchors the hand's bottom-left corner, putting it
                // three quarters across. Resetting select1 and obj7 undoes the drop made in the
                // previous loop.
                che_hand.setPosition(getRateX(0.75f),getRateY(0.5f));
                select1.setXY(35, 20);
                obj7.setXY(36, 26);
            }
        }));
        // The second phase taps obj5, obj6 and obj7 in turn, and select1 follows each tap.
        sAction.addAction(Actions.moveToAligned(obj5.getX(Align.center)+dx, obj5.getY(Align.center)+dy,Align.topLeft,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(true);
                select1.set(obj5);

            }
        }));
        sAction.addAction(Actions.delay(0.3f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
            }
        }));
        sAction.addAction(Actions.moveToAligned(obj6.getX(Align.center)+dx, obj6.getY(Align.center)+dy,Align.topLeft,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(true);
                select1.set(obj6);
            }
        }));
        sAction.addAction(Actions.delay(0.3f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
            }
        }));
        sAction.addAction(Actions.moveToAligned(obj7.getX(Align.center)+dx, obj7.getY(Align.center)+dy,Align.topLeft,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(true);
                select1.set(obj7);
            }
        }));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // These moveTo actions run on select1 and obj7 themselves, so they play alongside
                // the hand's next 1 s move instead of before it. All three travel 7 boxes down
                // together, with select1 starting from wherever it is when this step runs.
                select1.addAction(Actions.moveTo(select1.getX(), select1.getY() - Config.boxSize * 7, 1));
                obj7.addAction(Actions.moveTo(obj7.getX(), obj7.getY() - Config.boxSize * 7, 1));
            }
        }));
        // The target is obj7's build-time centre shifted 7 boxes down, which is where obj7's own 1
        // s drop leaves it.
        sAction.addAction(Actions.moveToAligned(obj7.getX(Align.center)+dx, obj7.getY(Align.center)+dy - Config.boxSize * 7,Align.topLeft,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
            }
        }));
        // Actions.moveTo anchors the bottom-left corner, the same point this phase started from,
        // so the hand returns exactly there.
        sAction.addAction(Actions.moveTo(getRateX(0.75f),getRateY(0.5f),0.5f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
                // The third phase starts at 1% of the height, and obj10 is shown again because the
                // previous loop hid it.
                che_hand.setPosition(getRateX(0.5f),getRateY(0.01f),Align.bottomRight);
                select2.setXY(17, 4);
                obj10.setVisible(true);
            }
        }));
        sAction.addAction(Actions.moveToAligned(obj10.getX(Align.center)+dx, obj10.getY(Align.center)+dy,Align.topLeft,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(true);
                select2.set(obj10);
            }
        }));
        sAction.addAction(Actions.delay(0.5f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // After the hand has held on obj10 for 0.5 s, select2.playBlink runs and obj10 is
                // hidden. The hand then waits 0.2 s before releasing.
                select2.playBlink();
                obj10.setVisible(false);
            }
        }));
        sAction.addAction(Actions.delay(0.2f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
            }
        }));
        // Back to the third phase's start point, using the same bottom-right anchor it was placed
        // with.
        sAction.addAction(Actions.moveToAligned(getRateX(0.5f), getRateY(0.01f),Align.bottomRight,0.5f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
                che_hand.setPosition(getRateX(0.75f),getRateY(0.01f));
                select3.setXY(35, 4);
                obj25.setVisible(false);
            }
        }));
        // select3's centre is read while the sequence is built, when it sits at its start cell.
        // The hand therefore always aims at that cell, which the reset step just above restores
        // before this move.
        sAction.addAction(Actions.moveToAligned(select3.getX(Align.center)+dx, select3.getY(Align.center)+dy,Align.topLeft,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(true);
            }
        }));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // obj18's position is read when this step runs. The marker's 1 s slide plays in
                // step with the hand's 1 s move to obj18's right edge.
                select3.addAction(Actions.moveTo(obj18.getX(), obj18.getY(), 1));
            }
        }));
        sAction.addAction(Actions.moveToAligned(obj18.getRight()+dx, obj18.getY(Align.center)+dy,Align.topLeft,1.0f));
        sAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                che_hand.setChecked(false);
                obj25.setVisible(true);
            }
        }));

        // This is the last step: forever then restarts the sequence at the reset step, which jumps
        // the hand back to centre.
        sAction.addAction(Actions.moveTo(getRateX(0.75f),getRateY(0.01f),1f));
    }

    public void changing(float stageX, float stageY) {

    }


    /**
     * Leads to the same screen as the home button, but with a different sound.
     */
    public void back() {
        game.playSound(R.music.san);
        game.setStage(StageHead.class);
    }


    /**
     * Like start and changing, these lifecycle hooks do nothing on this screen.
     */
    public void pause(){

    }
    public void resume(){

    }
    public void reStart(){

    }
}
