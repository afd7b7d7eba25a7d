/*
 * Keeps one shared view window over a level and, when its state is 1, slides it so the car's
 * centre sits mid-view, clamped to the level's edges on each axis. Callers set the view size first
 * and then call follow each frame. The window is always pushed to the canvas layer manager, so in
 * any other state the last viewX and viewY stay as they are.
 */
package unnamed;

public final class Camera {

    private static final Camera instance = new Camera();

    private Camera() {
    }

    private int state;

    /**
     * These are public, so in any state other than 1 whatever other code writes here is used
     * unchanged.
     */
    public int  viewX      = 0;
    public int  viewY      = 0;
    private int viewWidth  = 0;
    private int viewHeight = 0;

    public static Camera getInstance() {
        return instance;
    }

    public final void setViewSize(final int width, final int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    public final void follow(final ParkingGameCanvas canvas) {

        if (this.state == 1) {

            // Example: view 176 wide and level 400 wide put the right clamp at 400 - 88 = 312. A
            // car centre of 50 gives viewX 0, 300 gives 212 and 350 gives 224. A level no wider
            // than the view always gets viewX 0.
            if (canvas.car.getPosX() + canvas.carSprite.getWidth() / 2 >= this.viewWidth / 2
                    && canvas.levelData.getLevelWidth() > this.viewWidth) {

                if (canvas.car.getPosX() + canvas.carSprite.getWidth() / 2 > canvas.levelData
                        .getLevelWidth()
                        - this.viewWidth / 2) {

                    this.viewX = canvas.levelData.getLevelWidth() - this.viewWidth;

                } else {

                    this.viewX = canvas.car.getPosX()
                            + canvas.carSprite.getWidth() / 2 - this.viewWidth
                            / 2;

                }

            } else {

                this.viewX = 0;

            }

            if (canvas.car.getPosY() + canvas.carSprite.getHeight() / 2 >= this.viewHeight / 2
                    && canvas.levelData.getLevelHeight() > this.viewHeight) {

                if (canvas.car.getPosY() + canvas.carSprite.getHeight() / 2 > canvas.levelData
                        .getLevelHeight()
                        - this.viewHeight / 2) {

                    this.viewY = canvas.levelData.getLevelHeight() - this.viewHeight;

                } else {

                    this.viewY = canvas.car.getPosY()
                            + canvas.carSprite.getHeight() / 2 - this.viewHeight
                            / 2;

                }

            } else {

                this.viewY = 0;

            }

        }

        canvas.layers.setViewWindow(this.viewX, this.viewY, this.viewWidth,
                this.viewHeight);

    }

}
