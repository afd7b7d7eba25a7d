/*
 * Plays the crash animation: each timer tick advances crashSprite one frame, and the seventh tick
 * hides it and cancels the task.
 */
package unnamed;

import java.util.TimerTask;

final class FrameTimerTask extends TimerTask {

    private int frame;
    private final ParkingGameCanvas game;

    FrameTimerTask(ParkingGameCanvas game) {
        this.game = game;
        frame = 0;
    }

    public final void run() {

        if (frame == 6) {
            game.crashSprite.setVisible(false);
            this.cancel();
        } else {
            game.crashSprite.nextFrame();            
        
        }
        frame++;
    }
}
