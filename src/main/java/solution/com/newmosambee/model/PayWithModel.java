/*
 * Gson model for a payment transaction record. Each private field carries @SerializedName with its
 * JSON key plus @Expose, and has a plain getter and setter. Most values are strings, including
 * amount, tip amount, date and time, so nothing is parsed or formatted here. deviceId,
 * transactionType and cashBack are Integer and the two flags are Boolean, so an absent key leaves
 * null. toString lists every field in declaration order.
 */
package solution.com.newmosambee.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayWithModel {

    @SerializedName("businessName")
    @Expose
    private String businessName;
    @SerializedName("billNumber")
    @Expose
    private String billNumber;
    @SerializedName("receivingInstitutionCode")
    @Expose
    private String receivingInstitutionCode;
    @SerializedName("applicationId")
    @Expose
    private String applicationId;
    @SerializedName("address1")
    @Expose
    private String address1;
    @SerializedName("address2")
    @Expose
    private String address2;
    @SerializedName("tvr")
    @Expose
    private String tvr;
    @SerializedName("terminalId")
    @Expose
    private String terminalId;
    /**
     * Kept as text exactly as the JSON gives it; Gson reads a JSON number here as its string form,
     * so callers must parse it before doing any arithmetic.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    /**
     * date and time are separate strings and no format is enforced, so combining them into one
     * moment is left to the caller.
     */
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("merchantId")
    @Expose
    private String merchantId;
    /**
     * Latitude and longitude are plain strings with no range check; whatever text the JSON holds
     * is kept.
     */
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * Integer: a JSON value with a fraction or outside int range fails parsing instead of being
     * rounded or truncated.
     */
    @SerializedName("deviceId")
    @Expose
    private Integer deviceId;
    @SerializedName("tipOption")
    @Expose
    private String tipOption;
    /**
     * responseCode, result, statusCode, transactionStatus and message are independent strings;
     * this class never derives one from another, so callers decide which one marks success.
     */
    @SerializedName("responseCode")
    @Expose
    private String responseCode;
    @SerializedName("appLabel")
    @Expose
    private String appLabel;
    @SerializedName("invoiceNumber")
    @Expose
    private String invoiceNumber;
    @SerializedName("cid")
    @Expose
    private String cid;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("9F12")
    @Expose
    private String _9F12;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    /**
     * Same naming rule as _9F12: the field gets an underscore while the JSON key stays 9F11.
     */
    @SerializedName("9F11")
    @Expose
    private String _9F11;
    @SerializedName("acquirerName")
    @Expose
    private String acquirerName;
    @SerializedName("tgTransactionID")
    @Expose
    private String tgTransactionID;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("issuerCTI")
    @Expose
    private String issuerCTI;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("transactionId")
    @Expose
    private String transactionId;
    @SerializedName("tsi")
    @Expose
    private String tsi;
    @SerializedName("creditDebitCardType")
    @Expose
    private String creditDebitCardType;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("tgName")
    @Expose
    private String tgName;
    /**
     * Boxed Boolean: null means the key was absent, which is different from false, so check for
     * null before unboxing.
     */
    @SerializedName("isPinVerified")
    @Expose
    private Boolean isPinVerified;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("statusCode")
    @Expose
    private String statusCode;
    @SerializedName("tipAmount")
    @Expose
    private String tipAmount;
    @SerializedName("batchNumber")
    @Expose
    private String batchNumber;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("transactionStatus")
    @Expose
    private String transactionStatus;
    @SerializedName("cardHolderName")
    @Expose
    private String cardHolderName;
    @SerializedName("expiryDate")
    @Expose
    private String expiryDate;
    @SerializedName("approvalCode")
    @Expose
    private String approvalCode;
    @SerializedName("transactionMode")
    @Expose
    private String transactionMode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Third digit-leading key; the underscore prefix is only on the Java side, and the JSON key
     * stays 9F06.
     */
    @SerializedName("9F06")
    @Expose
    private String _9F06;
    /**
     * Integer, unlike transType further down, which is a separate String key; the two are filled
     * independently from their own JSON keys.
     */
    @SerializedName("transactionType")
    @Expose
    private Integer transactionType;
    @SerializedName("stan")
    @Expose
    private String stan;
    @SerializedName("retrievalReferenceNumber")
    @Expose
    private String retrievalReferenceNumber;
    @SerializedName("ac")
    @Expose
    private String ac;
    /**
     * Integer, so only whole numbers are accepted; a fractional JSON value fails at parse time,
     * unlike the string-typed amount and tipAmount.
     */
    @SerializedName("cashBack")
    @Expose
    private Integer cashBack;
    @SerializedName("cardNumber")
    @Expose
    private String cardNumber;
    /**
     * Boxed like isPinVerified, so three states are possible: true, false, or null when the key is
     * missing.
     */
    @SerializedName("isSignatureRequired")
    @Expose
    private Boolean isSignatureRequired;
    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("shipperId")
    @Expose
    private String shipperId;
    @SerializedName("transType")
    @Expose
    private String transType;

    /**
     * Getters return the stored reference with no copying or defaults, so any field missing from
     * the JSON comes back as null.
     */
    public String getBusinessName() {
        return businessName;
    }

    /**
     * Setters assign directly without checks, so null or empty values are accepted and later show
     * up in toString.
     */
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getReceivingInstitutionCode() {
        return receivingInstitutionCode;
    }

    public void setReceivingInstitutionCode(String receivingInstitutionCode) {
        this.receivingInstitutionCode = receivingInstitutionCode;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getTvr() {
        return tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Returns the raw text; for example "100.50" stays a string and must be converted by the
     * caller.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns null when deviceId was absent, and unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public String getTipOption() {
        return tipOption;
    }

    public void setTipOption(String tipOption) {
        this.tipOption = tipOption;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Accessor names drop the underscore, so get9F12 and set9F12 pair with the field _9F12; the
     * same pattern applies to 9F11 and 9F06.
     */
    public String get9F12() {
        return _9F12;
    }

    public void set9F12(String _9F12) {
        this._9F12 = _9F12;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String get9F11() {
        return _9F11;
    }

    public void set9F11(String _9F11) {
        this._9F11 = _9F11;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public String getTgTransactionID() {
        return tgTransactionID;
    }

    public void setTgTransactionID(String tgTransactionID) {
        this.tgTransactionID = tgTransactionID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getIssuerCTI() {
        return issuerCTI;
    }

    public void setIssuerCTI(String issuerCTI) {
        this.issuerCTI = issuerCTI;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTsi() {
        return tsi;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public String getCreditDebitCardType() {
        return creditDebitCardType;
    }

    public void setCreditDebitCardType(String creditDebitCardType) {
        this.creditDebitCardType = creditDebitCardType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTgName() {
        return tgName;
    }

    public void setTgName(String tgName) {
        this.tgName = tgName;
    }

    /**
     * Returns the boxed value as is; assigning it to a primitive boolean throws when the key was
     * missing.
     */
    public Boolean getIsPinVerified() {
        return isPinVerified;
    }

    public void setIsPinVerified(Boolean isPinVerified) {
        this.isPinVerified = isPinVerified;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Like amount, the tip stays text, so adding it to the amount needs both strings parsed first.
     */
    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public String getTransactionMode() {
        return transactionMode;
    }

    public void setTransactionMode(String transactionMode) {
        this.transactionMode = transactionMode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String get9F06() {
        return _9F06;
    }

    public void set9F06(String _9F06) {
        this._9F06 = _9F06;
    }

    /**
     * May be null when the key was absent, so compare with equals or check for null rather than
     * unboxing straight away.
     */
    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public String getRetrievalReferenceNumber() {
        return retrievalReferenceNumber;
    }

    public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
        this.retrievalReferenceNumber = retrievalReferenceNumber;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    /**
     * Null when absent; note that a JSON 0 and a missing key give different results here (0 versus
     * null).
     */
    public Integer getCashBack() {
        return cashBack;
    }

    public void setCashBack(Integer cashBack) {
        this.cashBack = cashBack;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Same null rule as getIsPinVerified: a missing key yields null, not false.
     */
    public Boolean getIsSignatureRequired() {
        return isSignatureRequired;
    }

    public void setIsSignatureRequired(Boolean isSignatureRequired) {
        this.isSignatureRequired = isSignatureRequired;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShipperId() {
        return shipperId;
    }

    public void setShipperId(String shipperId) {
        this.shipperId = shipperId;
    }

    /**
     * String counterpart read from the transType key, separate from the Integer
     * getTransactionType.
     */
    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while the Integer and Boolean fields are not,
        // so a null string prints as 'null' and a null number as null; for example "deviceId=5,
        // tipOption='N'".
        return "PayWithModel{" +
                "businessName='" + businessName + '\'' +
                ", billNumber='" + billNumber + '\'' +
                ", receivingInstitutionCode='" + receivingInstitutionCode + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", tvr='" + tvr + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", amount='" + amount + '\'' +
                ", time='" + time + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", longitude='" + longitude + '\'' +
                ", deviceId=" + deviceId +
                ", tipOption='" + tipOption + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", appLabel='" + appLabel + '\'' +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                ", cid='" + cid + '\'' +
                ", cardType='" + cardType + '\'' +
                ", _9F12='" + _9F12 + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", _9F11='" + _9F11 + '\'' +
                ", acquirerName='" + acquirerName + '\'' +
                ", tgTransactionID='" + tgTransactionID + '\'' +
                ", latitude='" + latitude + '\'' +
                ", issuerCTI='" + issuerCTI + '\'' +
                ", result='" + result + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", tsi='" + tsi + '\'' +
                ", creditDebitCardType='" + creditDebitCardType + '\'' +
                ", date='" + date + '\'' +
                ", tgName='" + tgName + '\'' +
                ", isPinVerified=" + isPinVerified +
                ", currency='" + currency + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", tipAmount='" + tipAmount + '\'' +
                ", batchNumber='" + batchNumber + '\'' +
                ", firstName='" + firstName + '\'' +
                ", transactionStatus='" + transactionStatus + '\'' +
                ", cardHolderName='" + cardHolderName + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", approvalCode='" + approvalCode + '\'' +
                ", transactionMode='" + transactionMode + '\'' +
                ", message='" + message + '\'' +
                ", _9F06='" + _9F06 + '\'' +
                ", transactionType=" + transactionType +
                ", stan='" + stan + '\'' +
                ", retrievalReferenceNumber='" + retrievalReferenceNumber + '\'' +
                ", ac='" + ac + '\'' +
                ", cashBack=" + cashBack +
                ", cardNumber='" + cardNumber + '\'' +
                ", isSignatureRequired=" + isSignatureRequired +
                ", orderId='" + orderId + '\'' +
                ", shipperId='" + shipperId + '\'' +
                ", transType='" + transType + '\'' +
                '}';
    }
}
