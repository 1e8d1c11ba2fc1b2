/*
 * Names the content URI for the questions table, with BaseColumns supplying the _id column, and
 * lists the question categories as an enum.
 */
package br.com.privivia.sdm.provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class QuestionContract implements BaseColumns {

    public static final Uri CONTENT_URI =
            Uri.parse("content://br.com.privivia.sdm.provider.ShowdoMilhao/question");

    public static enum Category {
        SCIENCE,
        SPANISH,
        GEOGRAPH,
        HISTORY,
        ENGLISH,
        MATEMATICS,
        PORTUGUESE,
        CULTURAL_KNOWLEDGE;
    }
}
