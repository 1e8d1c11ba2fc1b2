/*
 * Names the content URI for the scores table; BaseColumns supplies the _id column name.
 */
package br.com.privivia.sdm.provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class ScoreContract implements BaseColumns {

    public static final Uri CONTENT_URI =
            Uri.parse("content://br.com.privivia.sdm.provider.ShowdoMilhao/score");
}
