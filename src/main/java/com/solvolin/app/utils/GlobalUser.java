/*
 * Holds the signed-in user's profile and session state in one static instance, which request
 * classes read for the token, name and portrait. initUser creates that instance on its first call
 * and reuses it afterwards, overwriting the profile fields and resetting the request times, the
 * current question and the push ids. setUser can replace or clear the instance directly. getUser
 * returns null until one of these two runs.
 */
package com.solvolin.app.utils;

public class GlobalUser {
    /**
     * This is the one instance handed out by getUser, and it is null until initUser or setUser
     * assigns it.
     */
    private static GlobalUser mInstance = null;
    private String carBrand, carId, carKm;
    private String token;
    private String coin;
    private String id;
    private String name;
    private String phone;
    private String nickname;
    private String portrait;
    /**
     * Starts at "1"; setReadMsgId only replaces it with values of at least 1.
     */
    private String readMsgId = "1";
    /**
     * The request times are stored exactly as given; this class never reads a clock, so callers
     * choose the units.
     */
    private long lastNewReplyRequestTime;
    private long currentQuestionId;
    private long lastNewOrderRequestTime;
    private long lastQuestionListRequestTime;
    private String pushUserId;
    private String pushChannelId;

    private GlobalUser() {
    }

    public static GlobalUser getUser() {
        return mInstance;
    }

    public static void setUser(GlobalUser user) {
        mInstance = user;
    }

    /**
     * nickname and lastNewOrderRequestTime are not reset here, so on a reused instance they keep
     * the values of the previous login.
     */
    public static GlobalUser initUser(String name, String phone, String id,
                                      String coin, String token, String carBrand, String carId, String carKm, String readmsgid) {
        if (mInstance == null)
            mInstance = new GlobalUser();

        mInstance.setName(name);
        mInstance.setPhone(phone);
        mInstance.setId(id);
        mInstance.setCoin(coin);
        mInstance.setToken(token);
        // Passing "" stores the bundled drawable default rather than an empty string, so a real
        // portrait has to be set afterwards with setPortrait.
        mInstance.setPortrait("");
        mInstance.setCarBrand(carBrand);
        mInstance.setCarId(carId);
        mInstance.setCarKm(carKm);
        mInstance.setReadMsgId(readmsgid);
        mInstance.setLastNewReplyRequestTime(0);
        mInstance.setCurrentQuestionId(0);
        mInstance.setPushChannelId("");
        mInstance.setPushUserId("");
        mInstance.setLastQuestionListRequestTime(0);
        return mInstance;
    }

    public void setCoin(String coin) {
        // Both Java null and the text "null" store "0". Any other text, including "", is kept as
        // given.
        if (coin == null || coin.equals("null"))
            coin = "0";
        this.coin = coin;
    }

    public String getCoin() {
        return this.coin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setNickname(String nickname) {
        // Null or empty input is ignored, so this setter can never clear a nickname that is
        // already stored.
        if (nickname == null || nickname.length() == 0)
            return;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setPortrait(String portrait) {
        // An empty or null name selects the bundled drawable URI. Any other value is appended to
        // the server's image path, so a value that already holds that path gets it twice.
        if (portrait == null || portrait.length() == 0)
            this.portrait = "drawable://2130837814";
        else
            this.portrait = "http://www.api-server.example/car/image/" + portrait;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public void setReadMsgId(String readmsgid) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text. Values
        // below 1, such as "0", leave the stored id unchanged.
        if (Long.parseLong(readmsgid) >= 1)
            readMsgId = readmsgid;
    }

    public String getReadMsgId() {
        if (readMsgId == null || readMsgId.length() == 0) {
            readMsgId = "0";
        }
        return readMsgId;
    }

    public void setCarBrand(String carbrand) {
        // As with setCoin, null and the text "null" both become "", here for the car brand, id and
        // mileage setters alike.
        if (carbrand == null || carbrand.equals("null"))
            carbrand = "";
        this.carBrand = carbrand;
    }

    public String getCarBrand() {
        return this.carBrand;
    }

    public void setCarId(String carId) {
        if (carId == null || carId.equals("null"))
            carId = "";
        this.carId = carId;
    }

    public String getCarID() {
        return this.carId;
    }

    public void setCarKm(String carKm) {
        if (carKm == null || carKm.equals("null"))
            carKm = "";
        this.carKm = carKm;
    }

    public String getCarKm() {
        return this.carKm;
    }

    public void setLastNewReplyRequestTime(long t) {
        lastNewReplyRequestTime = t;
    }

    public long getLastNewReplyRequestTime() {
        return lastNewReplyRequestTime;
    }

    public void setCurrentQuestionId(long id) {
        currentQuestionId = id;
    }

    public long getCurrentQuestionId() {
        return currentQuestionId;
    }

    public void setPushUserId(String id) {
        pushUserId = id;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public void setPushChannelId(String id) {
        pushChannelId = id;
    }

    public String getPushChannelId() {
        return pushChannelId;
    }

    public void setLastQuestionListRequestTime(long time) {
        lastQuestionListRequestTime = time;
    }

    public long getLastQuestionListRequestTime() {
        return lastQuestionListRequestTime;
    }

    public long getLastNewOrderRequestTime() {
        return lastNewOrderRequestTime;
    }

    public void setLastNewOrderRequestTime(long lastNewOrderRequestTime) {
        this.lastNewOrderRequestTime = lastNewOrderRequestTime;
    }
}
