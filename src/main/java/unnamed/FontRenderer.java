/*
 * Draws text from a bitmap font sheet. Each character is cut from a 15 by 15 cell, and the pen
 * then moves on by a per-character width taken from a table. Lowercase letters are folded to
 * uppercase, and digits get one extra pixel of advance. textWidth applies the same folding and
 * advance rules as drawText, which is what lets drawTextRight and drawTextCentered line text up.
 * The cursor fields hold the pen position only while drawText runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
    /**
     * Pen advance in pixels for each character code, indexed directly by the char value. Every
     * character passed to textWidth or drawText must therefore be below 256, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private final byte[] charWidths = new byte[256];
    /**
     * 15 serves both as the distance between text lines and as the side of each square glyph cell
     * in the sheet.
     */
    private final int lineHeight;
    /**
     * Loaded through ImageCache each time a FontRenderer is built.
     */
    private Image fontImage = ImageCache.loadImage("/ExportedFont.png");
    /**
     * Pen position during drawText; each call resets it from its x and y.
     */
    private int cursorX;
    private int cursorY;

    /**
     * Fills the advance table. These values control spacing only, since each glyph is still cut as
     * a full 15 by 15 cell.
     */
    public FontRenderer() {
        lineHeight = 15;

        this.charWidths[0] = 6;
        this.charWidths[1] = 6;
        this.charWidths[2] = 6;
        this.charWidths[3] = 6;
        this.charWidths[4] = 6;
        this.charWidths[5] = 6;
        this.charWidths[6] = 6;
        this.charWidths[7] = 6;
        this.charWidths[8] = 6;
        this.charWidths[9] = 6;
        this.charWidths[10] = 6;
        this.charWidths[11] = 6;
        this.charWidths[12] = 6;
        this.charWidths[13] = 6;
        this.charWidths[14] = 6;
        this.charWidths[15] = 6;
        this.charWidths[16] = 6;
        this.charWidths[17] = 6;
        this.charWidths[18] = 6;
        this.charWidths[19] = 6;
        this.charWidths[20] = 6;
        this.charWidths[21] = 6;
        this.charWidths[22] = 6;
        this.charWidths[23] = 6;
        this.charWidths[24] = 6;
        this.charWidths[25] = 6;
        this.charWidths[26] = 6;
        this.charWidths[27] = 6;
        this.charWidths[28] = 6;
        this.charWidths[29] = 6;
        this.charWidths[30] = 6;
        this.charWidths[31] = 6;
        this.charWidths[32] = 3;
        this.charWidths[33] = 4;
        this.charWidths[34] = 5;
        this.charWidths[35] = 7;
        this.charWidths[36] = 6;
        this.charWidths[37] = 9;
        this.charWidths[38] = 8;
        this.charWidths[39] = 3;
        this.charWidths[40] = 4;
        this.charWidths[41] = 4;
        this.charWidths[42] = 5;
        this.charWidths[43] = 6;
        this.charWidths[44] = 3;
        this.charWidths[45] = 5;
        this.charWidths[46] = 3;
        this.charWidths[47] = 5;
        this.charWidths[48] = 6;
        this.charWidths[49] = 6;
        this.charWidths[50] = 6;
        this.charWidths[51] = 6;
        this.charWidths[52] = 6;
        this.charWidths[53] = 6;
        this.charWidths[54] = 6;
        this.charWidths[55] = 6;
        this.charWidths[56] = 6;
        this.charWidths[57] = 6;
        this.charWidths[58] = 3;
        this.charWidths[59] = 3;
        this.charWidths[60] = 6;
        this.charWidths[61] = 6;
        this.charWidths[62] = 6;
        this.charWidths[63] = 5;
        this.charWidths[64] = 9;
        this.charWidths[65] = 7;
        this.charWidths[66] = 6;
        this.charWidths[67] = 7;
        this.charWidths[68] = 8;
        this.charWidths[69] = 6;
        this.charWidths[70] = 6;
        this.charWidths[71] = 8;
        this.charWidths[72] = 8;
        this.charWidths[73] = 4;
        this.charWidths[74] = 4;
        this.charWidths[75] = 7;
        this.charWidths[76] = 5;
        this.charWidths[77] = 9;
        this.charWidths[78] = 8;
        this.charWidths[79] = 8;
        this.charWidths[80] = 6;
        this.charWidths[81] = 8;
        this.charWidths[82] = 6;
        this.charWidths[83] = 6;
        this.charWidths[84] = 6;
        this.charWidths[85] = 8;
        this.charWidths[86] = 7;
        this.charWidths[87] = 11;
        this.charWidths[88] = 7;
        this.charWidths[89] = 6;
        this.charWidths[90] = 7;
        this.charWidths[91] = 4;
        this.charWidths[92] = 5;
        this.charWidths[93] = 4;
        this.charWidths[94] = 6;
        this.charWidths[95] = 5;
        this.charWidths[96] = 3;
        this.charWidths[97] = 6;
        this.charWidths[98] = 6;
        this.charWidths[99] = 5;
        this.charWidths[100] = 6;
        this.charWidths[101] = 6;
        this.charWidths[102] = 4;
        this.charWidths[103] = 6;
        this.charWidths[104] = 6;
        this.charWidths[105] = 3;
        this.charWidths[106] = 3;
        this.charWidths[107] = 6;
        this.charWidths[108] = 3;
        this.charWidths[109] = 9;
        this.charWidths[110] = 6;
        this.charWidths[111] = 6;
        this.charWidths[112] = 6;
        this.charWidths[113] = 6;
        this.charWidths[114] = 4;
        this.charWidths[115] = 4;
        this.charWidths[116] = 4;
        this.charWidths[117] = 6;
        this.charWidths[118] = 5;
        this.charWidths[119] = 8;
        this.charWidths[120] = 5;
        this.charWidths[121] = 5;
        this.charWidths[122] = 5;
        this.charWidths[123] = 4;
        this.charWidths[124] = 6;
        this.charWidths[125] = 4;
        this.charWidths[126] = 6;
        this.charWidths[127] = 6;
        this.charWidths[128] = 6;
        this.charWidths[129] = 6;
        this.charWidths[130] = 3;
        this.charWidths[131] = 6;
        this.charWidths[132] = 5;
        this.charWidths[133] = 8;
        this.charWidths[134] = 6;
        this.charWidths[135] = 6;
        this.charWidths[136] = 4;
        this.charWidths[137] = 12;
        this.charWidths[138] = 6;
        this.charWidths[139] = 4;
        this.charWidths[140] = 9;
        this.charWidths[141] = 6;
        this.charWidths[142] = 7;
        this.charWidths[143] = 6;
        this.charWidths[144] = 6;
        this.charWidths[145] = 3;
        this.charWidths[146] = 3;
        this.charWidths[147] = 5;
        this.charWidths[148] = 5;
        this.charWidths[149] = 5;
        this.charWidths[150] = 6;
        this.charWidths[151] = 10;
        this.charWidths[152] = 4;
        this.charWidths[153] = 8;
        this.charWidths[154] = 4;
        this.charWidths[155] = 4;
        this.charWidths[156] = 9;
        this.charWidths[157] = 6;
        this.charWidths[158] = 5;
        this.charWidths[159] = 6;
        this.charWidths[160] = 3;
        this.charWidths[161] = 4;
        this.charWidths[162] = 6;
        this.charWidths[163] = 6;
        this.charWidths[164] = 6;
        this.charWidths[165] = 6;
        this.charWidths[166] = 6;
        this.charWidths[167] = 6;
        this.charWidths[168] = 5;
        this.charWidths[169] = 9;
        this.charWidths[170] = 5;
        this.charWidths[171] = 6;
        this.charWidths[172] = 6;
        this.charWidths[173] = 5;
        this.charWidths[174] = 9;
        this.charWidths[175] = 5;
        this.charWidths[176] = 4;
        this.charWidths[177] = 6;
        this.charWidths[178] = 4;
        this.charWidths[179] = 4;
        this.charWidths[180] = 3;
        this.charWidths[181] = 6;
        this.charWidths[182] = 6;
        this.charWidths[183] = 3;
        this.charWidths[184] = 3;
        this.charWidths[185] = 4;
        this.charWidths[186] = 5;
        this.charWidths[187] = 6;
        this.charWidths[188] = 8;
        this.charWidths[189] = 8;
        this.charWidths[190] = 8;
        this.charWidths[191] = 5;
        this.charWidths[192] = 7;
        this.charWidths[193] = 7;
        this.charWidths[194] = 7;
        this.charWidths[195] = 7;
        this.charWidths[196] = 7;
        this.charWidths[197] = 7;
        this.charWidths[198] = 9;
        this.charWidths[199] = 7;
        this.charWidths[200] = 6;
        this.charWidths[201] = 6;
        this.charWidths[202] = 6;
        this.charWidths[203] = 6;
        this.charWidths[204] = 4;
        this.charWidths[205] = 4;
        this.charWidths[206] = 4;
        this.charWidths[207] = 4;
        this.charWidths[208] = 8;
        this.charWidths[209] = 8;
        this.charWidths[210] = 8;
        this.charWidths[211] = 8;
        this.charWidths[212] = 8;
        this.charWidths[213] = 8;
        this.charWidths[214] = 8;
        this.charWidths[215] = 6;
        this.charWidths[216] = 8;
        this.charWidths[217] = 8;
        this.charWidths[218] = 8;
        this.charWidths[219] = 8;
        this.charWidths[220] = 8;
        this.charWidths[221] = 6;
        this.charWidths[222] = 6;
        this.charWidths[223] = 6;
        this.charWidths[224] = 6;
        this.charWidths[225] = 6;
        this.charWidths[226] = 6;
        this.charWidths[227] = 6;
        this.charWidths[228] = 6;
        this.charWidths[229] = 6;
        this.charWidths[230] = 8;
        this.charWidths[231] = 5;
        this.charWidths[232] = 6;
        this.charWidths[233] = 6;
        this.charWidths[234] = 6;
        this.charWidths[235] = 6;
        this.charWidths[236] = 3;
        this.charWidths[237] = 3;
        this.charWidths[238] = 3;
        this.charWidths[239] = 3;
        this.charWidths[240] = 6;
        this.charWidths[241] = 6;
        this.charWidths[242] = 6;
        this.charWidths[243] = 6;
        this.charWidths[244] = 6;
        this.charWidths[245] = 6;
        this.charWidths[246] = 6;
        this.charWidths[247] = 6;
        this.charWidths[248] = 6;
        this.charWidths[249] = 6;
        this.charWidths[250] = 6;
        this.charWidths[251] = 6;
        this.charWidths[252] = 6;
        this.charWidths[253] = 5;
        this.charWidths[254] = 6;
        this.charWidths[255] = 5;
    }

    public final int textWidth(String string) {
        int totalWidth = 0;
        int stringLength = string.length();

        // For "a1", 'a' becomes 'A' at 7 pixels and '1' gives 6 + 1, so the result is 14; an empty
        // string gives 0.
        for (int charIdx = 0; charIdx < stringLength; charIdx++) {
            char charCode;
            if ((charCode = string.charAt(charIdx)) >= 'a' && charCode <= 'z') {
                // Subtracting 32 maps 'k' (107) to 'K' (75), the same folding drawText applies.
                charCode = (char) (charCode + 65 - 97);
            }

            // drawText advances digits by the same extra pixel.
            totalWidth += this.charWidths[charCode];

            // digits take one extra pixel
            if (charCode >= '0' && charCode <= '9') {
                totalWidth++;
            }
        }
        // The sum treats the string as one line: a newline adds its own table entry instead of
        // starting a new measurement.
        return totalWidth;
    }

    public final void drawText(Graphics graphics, String string, int x, int y) {
        // The cursor starts at x, y, which is the top-left corner of the first glyph.
        this.cursorX = x;
        this.cursorY = y;

        int stringLength = string.length();
        for (int charIdx = 0; charIdx < stringLength; charIdx++) {
            // A newline moves down one line height and back to the starting x, and draws nothing.
            if (string.charAt(charIdx) == '\n') {
                cursorY += this.lineHeight;
                cursorX = x;
            } else {
                char charCode;
                if ((charCode = string.charAt(charIdx)) >= 'a' && charCode <= 'z') {
                    charCode = (char) (charCode + 65 - 97);
                }

                // the font sheet holds 17 glyphs per row, starting at the space character
                int sheetCol = (charCode - 32) % 17;
                // For 'A' (65): 65 - 32 = 33, which gives column 16 and row 1, so the glyph is cut
                // from (240, 15) in the sheet.
                int sheetRow = (charCode - 32) / 17;

                // Anchor 20 is TOP | LEFT, and transform 0 draws the region unrotated.
                graphics.drawRegion(fontImage, sheetCol * lineHeight, sheetRow * lineHeight,
                        15, 15, 0, cursorX, cursorY, 20);

                // The pen advances by the table width, not by the 15-pixel cell, so glyphs may
                // overlap their cells; digits take one extra pixel, as textWidth counts them.
                cursorX += charWidths[charCode] + (charCode >= '0' && charCode <= '9' ? 1 : 0);
            }
        }
    }

    /**
     * Ends the text at rightX as measured by textWidth.
     */
    public final void drawTextRight(Graphics graphics, String string, int rightX, int y) {
        // For "14" the width is 7 + 7 = 14, so with rightX 388 drawing starts at 374.
        drawText(graphics, string, rightX - textWidth(string), y);
    }

    public final void drawTextCentered(Graphics graphics, String string, int centerX, int y) {
        // Halving truncates: a width of 15 starts the text 7 pixels left of centerX, leaving the
        // extra pixel on the right.
        drawText(graphics, string, centerX - textWidth(string) / 2, y);
    }
}
