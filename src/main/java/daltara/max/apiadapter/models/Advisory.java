/*
 * Models the advisory data returned by the API and fetches it asynchronously.
 * getAdvisoryActiveByDate turns the date into DateParts text, enqueues the Retrofit call, and
 * hands the listener either the parsed body or a new Advisory whose list is empty. Each
 * AdvisoryItem uses its numeric code to build a display title in getTitle and a full text block in
 * show, and toString returns the same text as show.
 */
package daltara.max.apiadapter.models;

import android.text.Html;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Advisory {

    /**
     * The list starts empty, so the fallback instances built in the callback carry an empty list
     * instead of null.
     */
    @SerializedName("Advisory")
    private List<AdvisoryItem> advisoryItemList = new ArrayList<>();

    public List<AdvisoryItem> getAdvisoryItemList() {
        return advisoryItemList;
    }

    public void setAdvisoryItemList(List<AdvisoryItem> advisoryItemList) {
        this.advisoryItemList = advisoryItemList;
    }

    /**
     * The request path text comes from DateParts built from the given date. The listener is called
     * once per request on every branch: with the body, or with an empty Advisory when the body is
     * null, the status is not successful, or the call fails.
     */
    public static void getAdvisoryActiveByDate(Date date, final AdvisoryReceivedListener advisoryReceivedListener) {
        DateParts dateParts = new DateParts(date);

        ApiClient.getApi()
                .getAdvisoryActiveByDate(dateParts.toString())
                .enqueue(new Callback<Advisory>() {
                    @Override
                    public void onResponse(Call<Advisory> call, Response<Advisory> response) {
                        if (response.isSuccessful()) {
                            // A successful response can still have no body, for example a 204.
                            // Passing a new Advisory keeps callers from having to check for null.
                            if (response.body() != null) {
                                Advisory advisory = response.body();
                                advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                            } else {
                                advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                            }
                        } else {
                            // Logs the URL, HTTP status code, message and error body before
                            // falling back to an empty result.
                            LogUtil.e("getAdvisoryActiveByDate NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                        }
                    }

                    @Override
                    public void onFailure(Call<Advisory> call, Throwable t) {
                        LogUtil.e("getAdvisoryActiveByDate " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        advisoryReceivedListener.onAdvisoryReceivedListener(new Advisory());
                    }
                });
    }

    public interface AdvisoryReceivedListener {
        void onAdvisoryReceivedListener(Advisory advisory);
    }

    /**
     * Codes 1 to 3 select the title and text layout. Any other code makes both getTitle and show
     * return an empty string.
     */
    public class AdvisoryItem {

        public final static int CODE_TYPE_Advisory = 1;
        public final static int CODE_TYPE_SpecialNote = 2;
        public final static int CODE_TYPE_News = 3;

        @SerializedName("AdvisoryId")
        private int id;

        @SerializedName("AdvisoryCode")
        private int code;

        /**
         * Defaults to empty and is used as the title only for the News code.
         */
        @SerializedName("Title")
        private String title = "";

        @SerializedName("StartDate")
        private Date dateStart;

        @SerializedName("EndDate")
        private Date dateEnd;

        @SerializedName("AdvisoryPollutant")
        private String pollutantName;

        @SerializedName("AdvisoryLevel")
        private String levelName;

        @SerializedName("Country")
        private String country;

        @SerializedName("Comments")
        private String comments;

        @SerializedName("pollutantId")
        private int pollutantId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Date getDateStart() {
            return dateStart;
        }

        public void setDateStart(Date dateStart) {
            this.dateStart = dateStart;
        }

        public Date getDateEnd() {
            return dateEnd;
        }

        public void setDateEnd(Date dateEnd) {
            this.dateEnd = dateEnd;
        }

        public String getPollutantName() {
            return pollutantName;
        }

        public void setPollutantName(String pollutantName) {
            this.pollutantName = pollutantName;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getComments() {
            // Parses the stored comments as HTML into plain text, then removes every double
            // newline. For example, "A\n\nB" becomes "AB", while single newlines are kept.
            return Html.fromHtml(comments).toString().replace("\n\n", "");
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Builds the title from the code rather than from the stored field. For example, with code
         * 1, level "Moderate" and pollutant "Ozone", the result is "AN AIR QUALITY ADVISORY of
         * Moderate Ozone". Code 2 uses the special notice wording, and code 3 returns the title
         * stored by setTitle or by deserialization.
         */
        public String getTitle() {
            String title = "";
            switch (code) {
                case CODE_TYPE_Advisory:
                    title = "AN AIR QUALITY ADVISORY of " + getLevelName() + " " + getPollutantName();
                    break;
                case CODE_TYPE_SpecialNote:
                    title = "AN AIR QUALITY SPECIAL NOTICE FOR " + getLevelName() + " " + getPollutantName();
                    break;
                case CODE_TYPE_News:
                    title = this.title;
                    break;
            }
            return title;
        }

        public int getPollutantId() {
            return pollutantId;
        }

        public void setPollutantId(int pollutantId) {
            this.pollutantId = pollutantId;
        }

        /**
         * For codes 1 and 2, the text is the title, then a line with the start and end dates
         * formatted as day/month/year and the country, then the cleaned comments. Code 3 gives
         * only the title and the comments. Because both dates are formatted, they must be set for
         * codes 1 and 2.
         */
        public String show() {
            String text = "";
            switch (code) {
                case CODE_TYPE_Advisory:
                    text = getTitle() + "\n" +
                            " LEVELS IS IN EFFECT FROM " + DateFormat.format("dd/MM/yyyy", dateStart) + " TO " + DateFormat.format("dd/MM/yyyy", dateEnd) + " FOR THESE COUNTIES " + getCountry() + ".\n" +
                            getComments();
                    break;
                case CODE_TYPE_SpecialNote:
                    text = getTitle() + "\n" +
                            " LEVELS IS IN EFFECT FROM " + DateFormat.format("dd/MM/yyyy", dateStart) + " TO " + DateFormat.format("dd/MM/yyyy", dateEnd) + " FOR THESE COUNTIES " + getCountry() + ".\n" +
                            getComments();
                    break;
                case CODE_TYPE_News:
                    text = getTitle() + "\n" +
                            getComments();
                    break;
            }
            return text;
        }

        /**
         * String conversion, such as concatenation or display of the item, yields the same text as
         * show.
         */
        @Override
        public String toString() {
            return show();
        }
    }
}
