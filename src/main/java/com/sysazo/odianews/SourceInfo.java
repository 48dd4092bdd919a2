/*
 * Maps an article link to a drawable resource for its news source. It tests the link for known
 * domain substrings in a fixed order and falls back to the app's small icon when none matches.
 */
package com.sysazo.odianews;

public class SourceInfo {
    public SourceInfo() {


    }

    public int getSourceIcon(String link){
        if(link.contains("sambad.in")){
            return R.drawable.logo_sambad;
        }
        if(link.contains("dharitri.com")){
            return R.drawable.logo_dharitri;
        }

        if(link.contains("pragativadi.com")){
            return R.drawable.logo_pragativadi;
        }

        if(link.contains("odishabhaskar.com")){
            return R.drawable.logo_odishabhashkar;
        }

        if(link.contains("odishasamaya.com")){
            return R.drawable.logo_odishasamaya;
        }

        if(link.contains("odishatv.in")){
            return R.drawable.logo_otv;
        }

        if(link.contains("prameyanews")){
            return R.drawable.logo_prameyanews;
        }

        if(link.contains("orissadiary.com")){
            return R.drawable.logo_orissadiary;
        }

        if(link.contains("fullodisha.com")){
            return R.drawable.logo_fullodisha;
        }

        if(link.contains("odisha.com")){
            return R.drawable.logo_odishacom;
        }

        if(link.contains("odishareporter.in")){
            return R.drawable.logo_odishareporter;
        }

        if(link.contains("odiapua.com")){
            return R.drawable.logo_odiapua;
        }
        if(link.contains("incredibleorissa.com")){
            return R.drawable.logo_incredibleodisha;
        }
        if(link.contains("samajalive.in")){
            return R.drawable.logo_samaja;
        }


        return R.drawable.app_ic_small;
    }
}
