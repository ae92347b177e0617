/*
 * Picks the drawable for a diversion type and forwards title and text lookups to
 * AppDiversionsHelper.
 */
package cz.solvilia.iris.diversions;

import cz.solvilia.iris.R;

public class DiversionIconHelper {

    public static String getDiversionTitle(Diversion diversion) {
        return AppDiversionsHelper.getDiversionTitle(diversion);
    }

    public static String getDiversionText(Diversion diversion) {
        return AppDiversionsHelper.getDiversionText(diversion);
    }

    /**
     * Three inputs select the icon: isInvalid picks the greyscale set, large picks the big
     * variant, and type picks the letter. D, P, V and Z have their own images, and any other type
     * falls back to V. For example, ("Z", true, false) gives diversion_z_big and ("Q", false,
     * true) gives diversion_v_bw. type must not be null, since a switch on a null String throws.
     */
    public static int getDiversionIcon(String type, boolean large, boolean isInvalid) {

        if(isInvalid) {
            switch(type) {

                case "D":
                    if(large) {
                        return R.drawable.diversion_d_bw_big;
                    }
                    return R.drawable.diversion_d_bw;

                case "P":
                    if(large) {
                        return R.drawable.diversion_p_bw_big;
                    }
                    return R.drawable.diversion_p_bw;

                case "V":
                    if(large) {
                        return R.drawable.diversion_v_bw_big;
                    }
                    return R.drawable.diversion_v_bw;

                case "Z":
                    if(large) {
                        return R.drawable.diversion_z_bw_big;
                    }
                    return R.drawable.diversion_z_bw;
            }

            // An unknown type on an invalid diversion gets the greyscale V icon.
            if(large) {
                return R.drawable.diversion_v_bw_big;
            }

            return R.drawable.diversion_v_bw;
        }

        switch(type) {

            case "D":
                if(large) {
                    return R.drawable.diversion_d_big;
                }

                return R.drawable.diversion_d;

            case "P":
                if(large) {
                    return R.drawable.diversion_p_big;
                }

                return R.drawable.diversion_p;

            case "V":
                if(large) {
                    return R.drawable.diversion_v_big;
                }

                return R.drawable.diversion_v;

            case "Z":
                if(large) {
                    return R.drawable.diversion_z_big;
                }

                return R.drawable.diversion_z;
        }

        // An unknown type on a valid diversion gets the coloured V icon.
        if(large) {
            return R.drawable.diversion_v_big;
        }

        return R.drawable.diversion_v;
    }
}
