/*
 * Holds the board's connectivity as fixed tables of cell codes and answers lookups on them. Each
 * cell is a two-digit "RC" string (row 0–8, column 0–4). Plain steps are "RCRC" (source then
 * destination), and captures are "SSDD-MM" (source, landing cell, jumped cell). MOVE and BEAT
 * group the same entries by source cell for direct indexing, while the list-returning lookups scan
 * the flat arrays and shuffle their results. LINES lists straight lines of cells, and the window
 * methods cut fixed-width slices out of them around a given cell.
 */
package circle.game.ai;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Data {

    /**
     * Each entry is a one-step path to a connected neighbour, for example "2233" goes from row 2
     * col 2 to row 3 col 3; getMoveByDestination scans this array by its last two digits.
     */
    public static String[] validMovingPath = {
//            from horizontal index example 5,1 - 5,2
            "0002", "0011",
            "0200", "0204", "0212",
            "0402", "0413",
            "1100", "1112", "1122",
            "1202", "1211", "1213", "1222",
            "1304", "1312", "1322",
            "2021", "2030", "2031",
            "2120", "2122", "2131",
            "2211", "2212", "2213", "2221", "2223", "2231", "2232", "2233",
            "2322", "2324", "2333",
            "2423", "2433", "2434",
            "3020", "3031", "3040",
            "3120", "3121", "3122", "3130", "3132", "3140", "3141", "3142",
            "3222", "3231", "3233", "3242",
            "3322", "3323", "3324", "3332", "3334", "3342", "3343", "3344",
            "3424", "3433", "3444",
            "4030", "4031", "4041", "4050", "4051",
            "4131", "4140", "4142", "4151",
            "4231", "4232", "4233", "4241", "4243", "4251", "4252", "4253",
            "4333", "4342", "4344", "4353",
            "4433", "4434", "4443", "4453", "4454",
            "5040", "5051", "5060",
            "5140", "5141", "5142", "5150", "5152", "5160", "5161", "5162",
            "5242", "5251", "5253", "5262",
            "5342", "5343", "5344", "5352", "5354", "5362", "5363", "5364",
            "5444", "5453", "5464",
            "6050", "6051", "6061",
            "6151", "6160", "6162",
            "6251", "6252", "6253", "6261", "6263", "6271", "6272", "6273",
            "6353", "6362", "6364",
            "6453", "6454", "6463",
            "7162", "7172", "7180",
            "7262", "7271", "7273", "7282",
            "7362", "7372", "7384",
            "8071", "8082",
            "8272", "8280", "8284",
            "8473", "8482"
    };

    /**
     * Each entry is source, landing cell, then the cell jumped over; "0004-02" jumps from 00 over
     * 02 to 04. Three lookups below read the landing cell at chars 2–4 and the jumped cell after
     * the dash.
     */
    public static String[] validBeatPosition = {
            "0004-02", "0022-11",
            "0222-12",
            "0400-02", "0422-13",
//            Row 1
            "1113-12", "1133-22",
            "1232-22",
            "1311-12", "1331-22",
//            Row 2
            "2022-21", "2040-30", "2042-31",
            "2123-22", "2141-31",
            "2200-11", "2202-12", "2204-13",
            "2220-21", "2224-23",
            "2240-31", "2242-32", "2244-33",
            "2321-22", "2343-33",
            "2422-23", "2444-34", "2442-33",
//            Row 3
            "3032-31", "3050-40",
            "3113-22", "3133-32", "3151-41", "3153-42",
            "3212-22", "3230-31", "3234-33", "3252-42",
            "3311-22", "3331-32", "3351-42", "3353-43",
            "3432-33", "3454-44",
//            Row 4
            "4020-30", "4022-31", "4042-41", "4060-50", "4062-51",
            "4121-31", "4143-42", "4161-51",
            "4220-31", "4222-32", "4224-33", "4240-41", "4244-43", "4260-51", "4262-52", "4264-53",
            "4323-33", "4341-42", "4363-53",
            "4422-33", "4424-34", "4442-43", "4462-53", "4464-54",
//            Row 5
            "5030-40", "5052-51",
            "5131-41", "5133-42", "5153-52", "5173-62",
            "5232-42", "5250-51", "5254-53", "5272-62",
            "5331-42", "5333-43", "5351-52", "5371-62",
            "5434-44", "5452-53",
//            Row 6
            "6040-50", "6042-51", "6062-61",
            "6141-51", "6163-62",
            "6240-51", "6242-52", "6244-53", "6260-61", "6264-63", "6280-71", "6282-72", "6284-73",
            "6343-53", "6361-62",
            "6444-54", "6442-53", "6462-63",
//            Row 7
            "7153-62", "7173-72",
            "7252-62",
            "7351-62", "7371-72",
//            Row 8
            "8062-71", "8084-82",
            "8262-72",
            "8462-73", "8480-82"
    };

    /**
     * Same step paths grouped by source cell into 45 slots (9 rows of 5), indexed by row*5+col.
     * Cells with no paths hold empty arrays, so getMove returns a zero-length array rather than
     * null.
     */
    public static String[][] MOVE = {
//                1 Row
            {"0002", "0011"},
            {},
            {"0200", "0204", "0212"},
            {},
            {"0402", "0413"},
//                2 Row
            {},
            {"1100", "1112", "1122"},
            {"1202", "1211", "1213", "1222"},
            {"1304", "1312", "1322"},
            {},
//                3 Row
            {"2021", "2030", "2031"},
            {"2120", "2122", "2131"},
            {"2211", "2212", "2213", "2221", "2223", "2231", "2232", "2233"},
            {"2322", "2324", "2333"},
            {"2423", "2433", "2434"},
//                4 Row
            {"3020", "3031", "3040"},
            {"3120", "3121", "3122", "3130", "3132", "3140", "3141", "3142"},
            {"3222", "3231", "3233", "3242"},
            {"3322", "3323", "3324", "3332", "3334", "3342", "3343", "3344"},
            {"3424", "3433", "3444"},
//                5 Row
            {"4030", "4031", "4041", "4050", "4051"},
            {"4131", "4140", "4142", "4151"},
            {"4231", "4232", "4233", "4241", "4243", "4251", "4252", "4253"},
            {"4333", "4342", "4344", "4353"},
            {"4433", "4434", "4443", "4453", "4454"},
//                6 Row
            {"5040", "5051", "5060"},
            {"5140", "5141", "5142", "5150", "5152", "5160", "5161", "5162"},
            {"5242", "5251", "5253", "5262"},
            {"5342", "5343", "5344", "5352", "5354", "5362", "5363", "5364"},
            {"5444", "5453", "5464"},
//                7 Row
            {"6050", "6051", "6061"},
            {"6151", "6160", "6162"},
            {"6251", "6252", "6253", "6261", "6263", "6271", "6272", "6273"},
            {"6353", "6362", "6364"},
            {"6453", "6454", "6463"},
//                8 Row
            {},
            {"7162", "7172", "7180"},
            {"7262", "7271", "7273", "7282"},
            {"7362", "7372", "7384"},
            {},
//                9 Row
            {"8071", "8082"},
            {},
            {"8272", "8280", "8284"},
            {},
            {"8473", "8482"}
    };


    /**
     * Capture entries grouped by source cell with the same 45-slot row*5+col layout as MOVE; empty
     * slots are zero-length arrays.
     */
    public static String[][] BEAT = {
            //    1st Row
            {"0004-02", "0022-11"},
            {},
            {"0222-12"},
            {},
            {"0400-02", "0422-13"},
            //        2nd Row
            {},
            {"1113-12", "1133-22"},
            {"1232-22"},
            {"1311-12", "1331-22"},
            {},
            //        3rd Row
            {"2022-21", "2040-30", "2042-31"},
            {"2123-22", "2141-31"},
            {"2200-11", "2202-12", "2204-13", "2220-21", "2224-23", "2240-31", "2242-32", "2244-33"},
            {"2321-22", "2343-33"},
            {"2422-23", "2444-34", "2442-33"},

            //            4th Row
            {"3032-31", "3050-40"},
            {"3113-22", "3133-32", "3151-41", "3153-42"},
            {"3212-22", "3230-31", "3234-33", "3252-42"},
            {"3311-22", "3331-32", "3351-42", "3353-43"},
            {"3432-33", "3454-44"},
//            5th Row
            {"4020-30", "4022-31", "4042-41", "4060-50", "4062-51"},
            {"4121-31", "4143-42", "4161-51"},
            {"4220-31", "4222-32", "4224-33", "4240-41", "4244-43", "4260-51", "4262-52", "4264-53"},
            {"4323-33", "4341-42", "4363-53"},
            {"4422-33", "4424-34", "4442-43", "4462-53", "4464-54"},
//            6th Row
            {"5030-40", "5052-51"},
            {"5131-41", "5133-42", "5153-52", "5173-62"},
            {"5232-42", "5250-51", "5254-53", "5272-62"},
            {"5331-42", "5333-43", "5351-52", "5371-62"},
            {"5434-44", "5452-53"},
//            7th Row
            {"6040-50", "6042-51", "6062-61"},
            {"6141-51", "6163-62"},
            {"6240-51", "6242-52", "6244-53", "6260-61", "6264-63", "6280-71", "6282-72", "6284-73"},
            {"6343-53", "6361-62"},
            {"6444-54", "6442-53", "6462-63"},
//            8th Row
            {},
            {"7153-62", "7173-72"},
            {"7252-62"},
            {"7351-62", "7371-72"},
            {},
//            9th Row
            {"8062-71", "8084-82"},
            {},
            {"8262-72"},
            {},
            {"8462-73", "8480-82"}
    };

    /**
     * Cells in each line are joined by "-", so every code starts at an index that is a multiple of
     * 3 (0, 3, 6 ...). The window methods rely on this spacing: a step of 3 characters moves one
     * cell along the line.
     */
    public static String[] LINES = {"20-21-22-23-24", "30-31-32-33-34", "40-41-42-43-44", "50-51-52-53-54", "60-61-62-63-64",
            "20-30-40-50-60", "21-31-41-51-61", "02-12-22-32-42-52-62-72-82",
            "23-33-43-53-63", "24-34-44-54-64", "20-31-42-53-64", "24-33-42-51-60",
            "00-11-22-33-44", "04-13-22-31-40", "40-51-62-73-84", "44-53-62-71-80"
    };

//    getter


    public static String[] getMove(int row, int col) {

        // Example: row 2, col 2 gives slot 12, which returns {"2211", "2212", ...}. Callers must
        // keep row in 0–8 and col in 0–4, because the index is not checked.
        return MOVE[(row * 5) + col];
    }

    public static String[] getBeat(int row, int col) {

        return (BEAT[(row * 5) + col]);
    }

    public static String[] getBeat(String source) {
        // Only the first two digits are used, so passing a longer code such as "2200" still
        // selects the slot of its source cell 22.
        int[] convert = Utilities.stringToArrayInt(source);

        return (BEAT[(convert[0] * 5) + convert[1]]);
    }

    public static String getBeatBySourceBasedOnBeatingPosition(String source, String beatPos) {
        // Returns the first capture that starts at source and jumps over beatPos, or an empty
        // string if no entry matches.
        for (String position : validBeatPosition) {

            if (source.equals(position.substring(0, 2)) && beatPos.equals(position.split("-")[1])) {
                return position;
            }
        }
        return "";
    }

    public static List<String> getBeatByBeatingPosition(String beatPos) {
        List<String> position = new ArrayList<>();
        // Collects captures from any source that jump over beatPos.
        for (String validPos : validBeatPosition) {
            if (beatPos.equals(validPos.split("-")[1])) {
                position.add(validPos);
            }
        }
        // The shuffle gives a caller that takes the first item a random choice among equal
        // candidates.
        Collections.shuffle(position);
        return position;
    }


    public static List<String> getMoveByDestination(String dest) {
        List<String> validDest = new ArrayList<>();
        for (String validPath : validMovingPath) {
            // Characters 2–4 of a step path are its destination, so "2233" is kept when dest is
            // "33".
            if (dest.equals(validPath.substring(2, 4))) {
                validDest.add(validPath);
            }
        }
        Collections.shuffle(validDest);
        return validDest;
    }

    public static List<String> getBeatByDestination(String dest) {
        List<String> validDest = new ArrayList<>();
        for (String validPath : validBeatPosition) {
            // Characters 2–4 of "SSDD-MM" are the landing cell, so "2200-11" matches dest "00".
            if (validPath.substring(2, 4).equals(dest)) {
                validDest.add(validPath);
            }
        }
        Collections.shuffle(validDest);
        return validDest;
    }

    /**
     * Returns four-cell slices of every line through pos: one slice holds one cell before pos and
     * two after, the other holds two cells before and one after.
     */
    public static List<String> getBlockedDefenceLines(String pos) {
        List<String> blockedLines = new ArrayList<>();
        for (String lines : LINES) {
            if (lines.contains(pos)) {
                // Codes are dash-separated, so a two-digit match can only line up with a whole
                // cell, and mark is that cell's start index.
                int mark = lines.indexOf(pos);
                int distance = 3;

                try {
                    // For "32" in "30-31-32-33-34", mark is 6, and substring(3, 14) gives
                    // "31-32-33-34". The check drops lines where pos lacks one cell before it or
                    // two cells after it.
                    if ((mark - distance >= 0) && ((mark + distance + 5) <= lines.length())) {
                        blockedLines.add(lines.substring(mark - distance, mark + distance + 5));
                    }
                    // For the same example, substring(0, 11) gives "30-31-32-33", which is two
                    // cells before pos and one after.
                    if ((mark - 6 >= 0) && ((mark + 5) <= lines.length())) {
                        blockedLines.add(lines.substring(mark - 6, mark + 5));
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    // The bounds checks above keep the substrings inside the line; this branch
                    // only logs, and the line is skipped.
                    Log.e("SSSS", pos + " getBlockedDefenceLines Exception " + lines);
                }

            }
        }
        return blockedLines;
    }

    /**
     * Returns five-cell slices centred on pos, which need two cells on each side. For "32" in
     * "30-31-32-33-34", substring(0, 14) is the whole line. For "31", mark-6 is below zero, so
     * that line adds nothing.
     */
    public static List<String> getTrappedLine(String pos) {
        List<String> blockedLines = new ArrayList<>();
        for (String lines : LINES) {
            if (lines.contains(pos)) {
                int mark = lines.indexOf(pos);
                int distance = 6;
                try {
                    if ((mark - distance >= 0) && ((mark + distance + 2) <= lines.length())) {
                        blockedLines.add(lines.substring(mark - distance, mark + distance + 2));
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e("SSSS", pos + " getTrappedLine Exception " + lines);
                }
            }
        }
        return blockedLines;
    }

    /**
     * Returns five-cell slices of lines through pos: one with one cell before and three after, one
     * with three before and one after. Five-cell lines cannot fit these windows unless pos has
     * enough neighbours.
     */
    public static List<String> getSelfTrappedLine(String pos) {
        List<String> blockedLines = new ArrayList<>();
        for (String lines : LINES) {
            if (lines.contains(pos)) {
                int mark = lines.indexOf(pos);
                int distance = 3;
                try {
                    // For "32" in the nine-cell line "02-12-...-82", mark is 9, and substring(6,
                    // 20) gives "22-32-42-52-62".
                    if ((mark - distance >= 0) && ((mark + distance + 8) <= lines.length())) {
                        blockedLines.add(lines.substring(mark - distance, mark + distance + 8));
                    }
                    // For the same example, substring(0, 14) gives "02-12-22-32-42".
                    if ((mark - 9 >= 0) && ((mark + 5) <= lines.length())) {
                        blockedLines.add(lines.substring(mark - 9, mark + 5));
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e("SSSS", pos + " getSelfTrappedLine Exception " + lines);
                }
            }
        }
        // Shuffled so callers taking the first slice get a random one, unlike
        // getBlockedDefenceLines and getTrappedLine, which keep line order.
        Collections.shuffle(blockedLines);

        return blockedLines;
    }

    public static String getFullBeat(int src_row, int src_col, int dest_row, int dest_col) {
        String[] poses = getBeat(src_row, src_col);
        // Concatenates the four ints into "RCRC", for example 2, 2, 0, 0 gives "2200".
        String pos = "" + src_row + src_col + dest_row + dest_col;
        String fullPos = "";
        for (String p : poses) {
            // Any other four-character span of "SSDD-MM" contains the dash, so contains() can only
            // match the source and landing prefix.
            if (p.contains(pos)) {
                fullPos = p;
                break;
            }
        }
        // Returns the matching "SSDD-MM" entry, or an empty string when the jump is not a listed
        // capture.
        return fullPos;
    }
}
