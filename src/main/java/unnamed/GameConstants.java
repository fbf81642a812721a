/*
 * Static lookup tables built once when the class loads. The five Mover arrays hold entries that
 * are each created from four integers and then given a second pair through setVelocity. The five
 * frame maps translate a step position into a frame number for each animation row. The static
 * block first allocates every array and then fills the slots in no particular index order. By its
 * end each slot of all five Mover arrays holds an entry. Nothing in this class changes the tables
 * afterwards, but the frame maps are public and non-final, so other code can replace them.
 */
package unnamed;

public final class GameConstants {
    /**
     * 23 slots, indices 0 to 22, and the static block assigns each of them exactly once, so no
     * slot is null after class loading.
     */
    public static final Mover[] buttonRegions;
    /**
     * 11 slots, indices 0 to 10, all filled by the static block.
     */
    public static final Mover[] iconRegions;
    /**
     * 14 slots, indices 0 to 13, all filled by the static block.
     */
    public static final Mover[] panelRegions;
    /**
     * 14 slots, indices 0 to 13, all filled by the static block.
     */
    public static final Mover[] labelRegions;
    /**
     * 14 slots, indices 0 to 13, all filled by the static block.
     */
    public static final Mover[] boxRegions;
    /**
     * The animations, by the five row indices of each frameMap.
     */
    public static final int ANIM_IDLE = 0;
    public static final int ANIM_WALK = 1;
    public static final int ANIM_ATTACK = 2;
    public static final int ANIM_HIT = 3;
    public static final int ANIM_DEATH = 4;
    /**
     * Each frame map is read as frameMap[anim][step], with anim one of the ANIM_ constants. Rows
     * have different lengths, so a step index must stay below the length of its own row. Each
     * value is a frame number, and a value repeated n times in a row occupies n consecutive steps.
     */
    public static int[][] frameMap0;
    public static int[][] frameMap1;
    public static int[][] frameMap2;
    public static int[][] frameMap3;
    public static int[][] frameMap4;

    static {
        // frameMap0: idle has 16 steps over frames 0 to 3, four steps each. Walk has 15 steps over
        // frames 4 to 11, with frame 10 appearing once. Attack runs frames 12 to 21 one step each,
        // and hit and death both hold only frame 22. Example: frameMap0[ANIM_WALK][12] is 10, and
        // index 15 in that row is out of range.
        GameConstants.frameMap0 = new int[][] { { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3 }, { 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 11, 11 }, { 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 }, { 22 }, { 22 } };
        // frameMap1: idle has 12 steps over frames 0 to 2 and walk has 12 steps over frames 3 to
        // 5, four steps each. Attack has 8 steps, holding frame 6 for three steps, then 7 and 8
        // for two each, then 9 for one. Hit and death are both frame 10.
        GameConstants.frameMap1 = new int[][] { { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2 }, { 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5 }, { 6, 6, 6, 7, 7, 8, 8, 9 }, { 10 }, { 10 } };
        // frameMap2: idle has 16 steps over frames 0 to 3, walk has 12 steps over 4 to 7 at three
        // each, and attack has 10 steps over 8 to 12 at two each. Hit and death are both frame 13.
        GameConstants.frameMap2 = new int[][] { { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7 }, { 8, 8, 9, 9, 10, 10, 11, 11, 12, 12 }, { 13 }, { 13 } };
        // frameMap3: idle has 16 steps over frames 0 to 3 and walk has 8 steps over 4 to 7, two
        // each. Attack has 9 steps over 8 to 11, with frame 11 held for three steps. Hit and death
        // are both frame 12.
        GameConstants.frameMap3 = new int[][] { { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3 }, { 4, 4, 5, 5, 6, 6, 7, 7 }, { 8, 8, 9, 9, 10, 10, 11, 11, 11 }, { 12 }, { 12 } };
        // frameMap4: idle has 12 steps over frames 0 to 2 and walk has 10 steps over 3 to 7.
        // Attack has 16 steps: frames 8 to 12 two steps each, then 0, 1 and 2 two steps each, so
        // its last six steps reuse idle frames. Hit and death are both frame 13.
        GameConstants.frameMap4 = new int[][] { { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2 }, { 3, 3, 4, 4, 5, 5, 6, 6, 7, 7 }, { 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 0, 0, 1, 1, 2, 2 }, { 13 }, { 13 } };
        // The arrays must exist before any slot is assigned, because the assignments below index
        // into them. Their lengths fix the valid indices for every reader of these tables.
        buttonRegions = new Mover[23];
        iconRegions = new Mover[11];
        panelRegions = new Mover[14];
        labelRegions = new Mover[14];
        boxRegions = new Mover[14];
        // Each entry is built in two calls, the four-argument constructor and then setVelocity
        // with two more values. Keep the pair together when editing, or the entry keeps only what
        // the constructor set.
        GameConstants.buttonRegions[19] = new Mover(316, 2, 137, 59);
        GameConstants.buttonRegions[19].setVelocity(7, 23);
        // Button and panel entries are interleaved in the order below. The index in brackets, not
        // the position in this list, decides which slot an entry fills.
        GameConstants.panelRegions[8] = new Mover(341, 400, 80, 93);
        GameConstants.panelRegions[8].setVelocity(71, 44);
        GameConstants.buttonRegions[4] = new Mover(257, 244, 89, 57);
        GameConstants.buttonRegions[4].setVelocity(11, 22);
        GameConstants.buttonRegions[0] = new Mover(258, 362, 81, 61);
        GameConstants.buttonRegions[0].setVelocity(7, 20);
        GameConstants.panelRegions[0] = new Mover(258, 425, 80, 93);
        GameConstants.panelRegions[0].setVelocity(70, 44);
        GameConstants.panelRegions[4] = new Mover(360, 185, 44, 91);
        GameConstants.panelRegions[4].setVelocity(87, 45);
        GameConstants.buttonRegions[12] = new Mover(89, 395, 81, 61);
        GameConstants.buttonRegions[12].setVelocity(8, 21);
        GameConstants.panelRegions[12] = new Mover(174, 362, 82, 89);
        GameConstants.panelRegions[12].setVelocity(52, 46);
        GameConstants.buttonRegions[8] = new Mover(2, 337, 85, 57);
        GameConstants.buttonRegions[8].setVelocity(14, 22);
        GameConstants.buttonRegions[16] = new Mover(2, 154, 135, 59);
        GameConstants.buttonRegions[16].setVelocity(6, 23);
        GameConstants.buttonRegions[22] = new Mover(455, 2, 53, 65);
        GameConstants.buttonRegions[22].setVelocity(36, 19);
        GameConstants.panelRegions[5] = new Mover(205, 247, 40, 91);
        GameConstants.panelRegions[5].setVelocity(93, 45);
        GameConstants.buttonRegions[3] = new Mover(423, 400, 79, 63);
        GameConstants.buttonRegions[3].setVelocity(9, 18);
        GameConstants.panelRegions[1] = new Mover(2, 459, 80, 91);
        GameConstants.panelRegions[1].setVelocity(70, 46);
        GameConstants.panelRegions[9] = new Mover(139, 156, 116, 89);
        GameConstants.panelRegions[9].setVelocity(36, 46);
        GameConstants.buttonRegions[11] = new Mover(247, 303, 85, 57);
        GameConstants.buttonRegions[11].setVelocity(13, 21);
        GameConstants.panelRegions[13] = new Mover(117, 247, 86, 89);
        GameConstants.panelRegions[13].setVelocity(60, 46);
        GameConstants.buttonRegions[7] = new Mover(89, 338, 83, 55);
        GameConstants.buttonRegions[7].setVelocity(16, 22);
        GameConstants.buttonRegions[15] = new Mover(280, 124, 135, 59);
        GameConstants.buttonRegions[15].setVelocity(7, 23);
        GameConstants.buttonRegions[21] = new Mover(417, 162, 89, 59);
        GameConstants.buttonRegions[21].setVelocity(6, 23);
        GameConstants.panelRegions[6] = new Mover(455, 69, 52, 91);
        GameConstants.panelRegions[6].setVelocity(90, 45);
        GameConstants.buttonRegions[2] = new Mover(423, 465, 77, 61);
        GameConstants.buttonRegions[2].setVelocity(11, 20);
        GameConstants.panelRegions[2] = new Mover(85, 458, 80, 91);
        GameConstants.panelRegions[2].setVelocity(70, 46);
        GameConstants.buttonRegions[14] = new Mover(2, 215, 113, 61);
        GameConstants.buttonRegions[14].setVelocity(21, 22);
        GameConstants.panelRegions[10] = new Mover(162, 2, 152, 91);
        GameConstants.panelRegions[10].setVelocity(13, 44);
        GameConstants.buttonRegions[10] = new Mover(2, 278, 85, 57);
        GameConstants.buttonRegions[10].setVelocity(13, 25);
        GameConstants.buttonRegions[6] = new Mover(390, 282, 87, 57);
        GameConstants.buttonRegions[6].setVelocity(13, 25);
        GameConstants.buttonRegions[18] = new Mover(316, 63, 137, 59);
        GameConstants.buttonRegions[18].setVelocity(6, 23);
        GameConstants.buttonRegions[20] = new Mover(2, 93, 139, 59);
        GameConstants.buttonRegions[20].setVelocity(6, 23);
        GameConstants.panelRegions[7] = new Mover(348, 278, 40, 91);
        GameConstants.panelRegions[7].setVelocity(93, 45);
        GameConstants.buttonRegions[1] = new Mover(2, 396, 81, 61);
        GameConstants.buttonRegions[1].setVelocity(7, 20);
        GameConstants.panelRegions[3] = new Mover(172, 453, 80, 91);
        GameConstants.panelRegions[3].setVelocity(70, 46);
        GameConstants.buttonRegions[13] = new Mover(257, 185, 101, 57);
        GameConstants.buttonRegions[13].setVelocity(20, 26);
        GameConstants.panelRegions[11] = new Mover(2, 2, 158, 89);
        GameConstants.panelRegions[11].setVelocity(11, 46);
        GameConstants.buttonRegions[9] = new Mover(406, 223, 87, 57);
        GameConstants.buttonRegions[9].setVelocity(13, 25);
        GameConstants.buttonRegions[5] = new Mover(390, 341, 87, 57);
        GameConstants.buttonRegions[5].setVelocity(11, 25);
        GameConstants.buttonRegions[17] = new Mover(143, 95, 135, 59);
        GameConstants.buttonRegions[17].setVelocity(7, 23);
        // From here label, box and icon entries are interleaved, again in no index order, and this
        // run completes labelRegions, boxRegions and iconRegions.
        GameConstants.labelRegions[3] = new Mover(343, 528, 71, 27);
        GameConstants.labelRegions[3].setVelocity(21, 36);
        GameConstants.boxRegions[1] = new Mover(2, 208, 152, 98);
        GameConstants.boxRegions[1].setVelocity(45, 12);
        GameConstants.labelRegions[0] = new Mover(416, 506, 69, 29);
        GameConstants.labelRegions[0].setVelocity(21, 34);
        GameConstants.iconRegions[4] = new Mover(464, 104, 46, 60);
        GameConstants.iconRegions[4].setVelocity(25, 31);
        GameConstants.labelRegions[5] = new Mover(54, 540, 67, 27);
        GameConstants.labelRegions[5].setVelocity(20, 36);
        GameConstants.labelRegions[2] = new Mover(375, 460, 63, 35);
        GameConstants.labelRegions[2].setVelocity(21, 28);
        GameConstants.iconRegions[5] = new Mover(2, 502, 50, 60);
        GameConstants.iconRegions[5].setVelocity(22, 31);
        GameConstants.boxRegions[8] = new Mover(2, 108, 152, 98);
        GameConstants.boxRegions[8].setVelocity(45, 12);
        GameConstants.boxRegions[9] = new Mover(2, 2, 152, 104);
        GameConstants.boxRegions[9].setVelocity(45, 6);
        GameConstants.labelRegions[9] = new Mover(300, 460, 73, 35);
        GameConstants.labelRegions[9].setVelocity(18, 25);
        GameConstants.boxRegions[11] = new Mover(123, 559, 174, 68);
        GameConstants.boxRegions[11].setVelocity(23, 42);
        GameConstants.labelRegions[11] = new Mover(203, 496, 69, 31);
        GameConstants.labelRegions[11].setVelocity(16, 32);
        GameConstants.boxRegions[3] = new Mover(300, 304, 152, 96);
        GameConstants.boxRegions[3].setVelocity(45, 14);
        GameConstants.boxRegions[0] = new Mover(310, 204, 152, 98);
        GameConstants.boxRegions[0].setVelocity(45, 12);
        GameConstants.iconRegions[1] = new Mover(440, 448, 68, 56);
        GameConstants.iconRegions[1].setVelocity(10, 37);
        GameConstants.labelRegions[7] = new Mover(343, 557, 69, 27);
        GameConstants.labelRegions[7].setVelocity(20, 36);
        GameConstants.boxRegions[5] = new Mover(156, 90, 152, 100);
        GameConstants.boxRegions[5].setVelocity(45, 10);
        GameConstants.iconRegions[9] = new Mover(454, 384, 50, 62);
        GameConstants.iconRegions[9].setVelocity(28, 42);
        GameConstants.iconRegions[7] = new Mover(454, 304, 54, 78);
        GameConstants.iconRegions[7].setVelocity(35, 15);
        GameConstants.labelRegions[4] = new Mover(345, 497, 69, 29);
        GameConstants.labelRegions[4].setVelocity(21, 34);
        GameConstants.boxRegions[2] = new Mover(146, 398, 152, 96);
        GameConstants.boxRegions[2].setVelocity(45, 14);
        GameConstants.labelRegions[6] = new Mover(414, 566, 69, 27);
        GameConstants.labelRegions[6].setVelocity(18, 35);
        GameConstants.iconRegions[6] = new Mover(300, 402, 68, 56);
        GameConstants.iconRegions[6].setVelocity(10, 37);
        GameConstants.boxRegions[13] = new Mover(156, 292, 142, 104);
        GameConstants.boxRegions[13].setVelocity(56, 8);
        GameConstants.labelRegions[13] = new Mover(203, 529, 69, 27);
        GameConstants.labelRegions[13].setVelocity(20, 36);
        GameConstants.boxRegions[10] = new Mover(156, 2, 178, 86);
        GameConstants.boxRegions[10].setVelocity(19, 24);
        GameConstants.iconRegions[3] = new Mover(464, 166, 44, 60);
        GameConstants.iconRegions[3].setVelocity(23, 31);
        GameConstants.labelRegions[10] = new Mover(136, 496, 65, 35);
        GameConstants.labelRegions[10].setVelocity(20, 23);
        GameConstants.iconRegions[0] = new Mover(66, 480, 68, 58);
        GameConstants.iconRegions[0].setVelocity(10, 35);
        GameConstants.labelRegions[1] = new Mover(274, 528, 67, 29);
        GameConstants.labelRegions[1].setVelocity(22, 34);
        GameConstants.boxRegions[7] = new Mover(310, 104, 152, 98);
        GameConstants.boxRegions[7].setVelocity(45, 12);
        GameConstants.boxRegions[12] = new Mover(2, 308, 142, 104);
        GameConstants.boxRegions[12].setVelocity(56, 8);
        GameConstants.boxRegions[4] = new Mover(156, 192, 152, 98);
        GameConstants.boxRegions[4].setVelocity(45, 12);
        GameConstants.labelRegions[12] = new Mover(416, 537, 69, 27);
        GameConstants.labelRegions[12].setVelocity(16, 36);
        GameConstants.iconRegions[2] = new Mover(370, 402, 68, 56);
        GameConstants.iconRegions[2].setVelocity(10, 37);
        GameConstants.labelRegions[8] = new Mover(274, 497, 69, 29);
        GameConstants.labelRegions[8].setVelocity(22, 34);
        GameConstants.boxRegions[6] = new Mover(336, 2, 152, 100);
        GameConstants.boxRegions[6].setVelocity(45, 10);
        GameConstants.iconRegions[10] = new Mover(66, 414, 78, 64);
        GameConstants.iconRegions[10].setVelocity(31, 32);
        GameConstants.iconRegions[8] = new Mover(2, 414, 62, 86);
        // This is the last slot filled. Adding a slot also means enlarging the matching allocation
        // above. Otherwise the assignment throws ArrayIndexOutOfBoundsException during class
        // initialization and the class cannot be used.
        GameConstants.iconRegions[8].setVelocity(16, 18);
    }
}
