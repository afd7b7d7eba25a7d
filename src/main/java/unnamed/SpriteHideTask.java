package unnamed;

import java.util.TimerTask;

/** Advances the start hint sprite and hides it on the third tick
 */

final class SpriteHideTask extends TimerTask
{

    private final ParkingGameCanvas screen;
    private int tickCount;

    SpriteHideTask(ParkingGameCanvas mainScreen)
    {
        screen = mainScreen;
        tickCount = 0;
    }

    public final void run()
    {
        // Runs 0 and 1 advance the frame. cancel() stops further runs, so the sprite is hidden
        // once.
        if (tickCount == 2)
        {
            screen.startHintSprite.setVisible(false);
            this.cancel();
        }
        else
        {
            screen.startHintSprite.nextFrame();
        }
        tickCount++;
    }
}
