/*
 * Holds one projectile's bitmap and position for the game loop. Each update() moves it 20 pixels
 * right, and its level sets the vertical drift: level 1 flies straight, level 2 drifts down 10 and
 * level 3 drifts up 10. getRectangle() gives its bounds for hit tests.
 */
package com.valnonix.chigamebasicbuilding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class Bullet {

    private Bitmap bitmap;
    private int x;
    private int y;
    private int speed = 0;
    private int bullet_level = 1;

    /**
     * sW and sH are not read; the bullet starts at (xPos, PlayerY).
     */
    public Bullet(Context context, int sW, int sH,int PlayerY, int xPos) {
        this.x = xPos;
        this.y = PlayerY ;
        speed = 1;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bullte);
    }

    public void update() {

        // Any level other than 1, 2 or 3 leaves the bullet still. For example, level 2 at (100,
        // 50) reaches (120, 60) after one call.
        if(bullet_level==1){
            this.x = this.x + 20;
        }
        else
        if(bullet_level==2){
            this.x =this.x + 20;
            this.y = this.y+10;
        }
        else
        if(bullet_level==3){
            this.x =this.x + 20;
            this.y = this.y-10;
        }

    }

    public Bitmap getBitmap() {

        return bitmap;
    }

    public int getSpeed() {

        return speed;
    }

    public int getX() {

        return x;
    }

    public int getY() {

        return y;
    }

    public Rect getRectangle() {

        return new Rect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());

    }

    public void setBullet_level(int bullet_level) {
        this.bullet_level = bullet_level;
    }



}
