/*
 * Static helpers for a libGDX game. They provide a global switch that gates sound playback,
 * English-locale grouping of numbers, and routines that draw a number as a row of digit textures
 * or measure that row. Each width function uses the same per-digit widths as its matching draw
 * function, so a caller can measure first and then choose the start x. Digit textures are looked
 * up by numeric value, so digitsArr must hold the images for 0 to 9 at those indexes.
 */
package pritetra.zalnovio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
    /**
     * Defaults to false, so every play and loop call below does nothing until
     * setIsSoundEnabled(true) is called.
     */
    private static boolean isSoundEnabled;

    public static void setIsSoundEnabled(boolean isSoundEnabledIn){
        isSoundEnabled = isSoundEnabledIn;
    }

    public static void playGdxSound(Sound sound){
        if (isSoundEnabled) {
            sound.play();
        }
    }

    public static void playGdxSoundWithVolume(Sound sound, float volume){
        if (isSoundEnabled) {
            sound.play(volume);
        }
    }

    public static void loopGdxSound(Sound sound){
        if (isSoundEnabled) {
            sound.loop();
        }
    }

    /**
     * Stopping is not gated by the flag, so a sound looped while sound was enabled still stops
     * after it is disabled.
     */
    public static void stopGdxSound(Sound sound){
        sound.stop();
    }

    /**
     * Uses the English locale's grouping, so 1234567 becomes 1,234,567 whatever the device locale
     * is, and a new formatter is built on each call.
     */
    public static String getTriadStringFromNumber(int num){

        return NumberFormat.getInstance(new Locale("en")).format(num);
    }

    public static String getTriadStringFromNumber(long num){
        return NumberFormat.getInstance(new Locale("en")).format(num);
    }

    /**
     * Digits are fixed width, all sized from digitsArr[0], and any non-digit such as a comma is
     * drawn as spaceImg. Each x is startX plus the digits so far times the digit width plus the
     * spaces so far times the space width. With digit width 20 and space width 8, the comma in
     * 1,234 sits at startX+20 and the 2 at startX+28.
     */
    public static void drawAmountsStr(String str, Texture[] digitsArr, Texture spaceImg, float scale, PolygonSpriteBatch batch, int startX, int startY, int correctionUp) {  //startX,  startY - левый нижний угол цифр
        int wScaledDigit = (int) (digitsArr[0].getWidth() * scale);
        int hScaledDigit = (int) (digitsArr[0].getHeight() * scale);

        int wScaledSpace = (int) (spaceImg.getWidth() * scale);
        int hScaledSpace = (int) (spaceImg.getHeight() * scale);

        int digitsCounter = 0;
        int spacesCounter = 0;
        for (int i=0; i < str.length(); i++){
            char ch = str.charAt(i);
            if(Character.isDigit(ch)){
                batch.draw(digitsArr[Character.getNumericValue(ch)], startX +digitsCounter * wScaledDigit +spacesCounter * wScaledSpace, startY, wScaledDigit, hScaledDigit);
                digitsCounter++;
            }else {
                batch.draw(spaceImg, startX + digitsCounter * wScaledDigit + spacesCounter * wScaledSpace, startY - correctionUp, wScaledSpace, hScaledSpace);  //space и знаки смещаем на correctionUp
                spacesCounter++;
            }
        }
    }

    /**
     * Every character is used as a digit index, so str must contain only 0 to 9; a comma would
     * give index -1. Widths are fixed from digitsArr[0].
     */
    public static void drawAmountsStrOnlyDigit(String str, Texture[] digitsArr, float scale, PolygonSpriteBatch batch, int startX, int startY) {  //startX,  startY - левый нижний угол цифр
        int wScaledDigit = (int) (digitsArr[0].getWidth() * scale);
        int hScaledDigit = (int) (digitsArr[0].getHeight() * scale);

        int digitsCounter = 0;
        for (int i=0; i < str.length(); i++){
                char ch = str.charAt(i);
                batch.draw(digitsArr[Character.getNumericValue(ch)], digitsCounter * wScaledDigit + startX, startY, wScaledDigit, hScaledDigit);
                digitsCounter++;
        }
    }

    /**
     * Proportional variant: each digit keeps its own truncated scaled width, and digitsCounter
     * holds the running x offset in pixels rather than a count. Height still comes from
     * digitsArr[0].
     */
    public static void drawAmountsStrOnlyDigitPrecision(String str, Texture[] digitsArr, float scale, PolygonSpriteBatch batch, int startX, int startY) {  //startX,  startY - левый нижний угол цифр
        int hScaledDigit = (int) (digitsArr[0].getHeight() * scale);

        int digitsCounter = 0;
        for (int i=0; i < str.length(); i++){
            char ch = str.charAt(i);
            int num = Character.getNumericValue(ch);
            int wScaledDigit = (int) (digitsArr[num].getWidth() * scale);

            batch.draw(digitsArr[num], digitsCounter + startX, startY, wScaledDigit, hScaledDigit);
            digitsCounter = digitsCounter + wScaledDigit;
        }
    }

    /**
     * Sums the same truncated per-digit widths as drawAmountsStrOnlyDigitPrecision, so the result
     * equals the drawn span; a texture 25 wide at scale 0.5 adds 12, not 12.5.
     */
    public static int getWidthAmountsStrOnlyDigit(String str, Texture[] digitsArr, float scale) {
        int wStr = 0;
        for (int i=0; i < str.length(); i++){
            char ch = str.charAt(i);
            int num = Character.getNumericValue(ch);
            int wScaledDigit = (int) (digitsArr[num].getWidth() * scale);
            wStr = wStr + wScaledDigit;
        }
        return wStr;
    }

    /**
     * Float counterpart to dBonusDrawAmounts, summing the same untruncated widths. num must be
     * non-negative, because a minus sign has numeric value -1 and no digit texture.
     */
    public static float dBonusGetWidthAmounts(Integer num, Texture[] digitsArr, float scale, float consistentScale) {
        float w = 0;
        String numStr = String.valueOf(num);

        for (int i=0; i < numStr.length(); i++){
            char ch = numStr.charAt(i);
            int intNum = Character.getNumericValue(ch);
            float scaledDigitWidth = digitsArr[intNum].getWidth() * scale * consistentScale;
            w = w + scaledDigitWidth;
        }
        return w;
    }

    public static void  dBonusDrawAmounts(Integer num, Texture[] digitsArr, float scale, float consistentScale,
                                           PolygonSpriteBatch batch, float startX, float startY) {
        String numStr = String.valueOf(num);
        float scaledHeight = digitsArr[0].getHeight() * scale * consistentScale;  //0 - просто любая, нужно одинаковая для всех
        float correctionAxisX = 0;
        float scaledWidth;
        for (int i=0; i < numStr.length(); i++){
            char ch = numStr.charAt(i);
            int intNum = Character.getNumericValue(ch);
            scaledWidth = digitsArr[intNum].getWidth() * scale * consistentScale;
            batch.draw(digitsArr[intNum], startX + correctionAxisX, startY, scaledWidth, scaledHeight);
            correctionAxisX = correctionAxisX + scaledWidth;
        }
    }

    public static float dBonusGetCoordXAmounts (float xOfBack, float wOfBack, float wOfFullStr) {
        // With xOfBack 100, wOfBack 200 and a string 80 wide, this returns 100+100-40-20 = 140.
        // The string then spans 140 to 220, so its centre sits 20 left of the background centre at
        // 200.
        return xOfBack + wOfBack/2 - wOfFullStr/2 -wOfFullStr/4;  //центр фона, сдвинутый влево ещё на четверть ширины строки
    }

}
