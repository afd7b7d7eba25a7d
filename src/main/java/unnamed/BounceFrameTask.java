package unnamed;

import java.util.TimerTask;

final class BounceFrameTask extends TimerTask
{
    // Counter used to track what animation frame we are transitioning to
    private int frame;
    // Direction in which the frame counter moves
    private int step;

    // Reference to our renderer
    private final ParkingGameCanvas screen;

    BounceFrameTask(ParkingGameCanvas mainScreen)
    {
        screen = mainScreen;
        frame = 0;
        step = 1;
    }

    public final void run()
    {
        screen.parkingSpot.setImage(
          screen.parkingSpotImages[frame],
          screen.parkingSpotImages[frame].getWidth(),
          screen.parkingSpotImages[frame].getHeight());

        frame += step;

        // Reverses one step before the index would leave 0..2, so frames run 0,1,2,1,0,1,... and
        // parkingSpotImages needs at least three entries.
        if (frame + step == 3 || frame + step == -1)
        {
            step = -step;
        }
    }
}
