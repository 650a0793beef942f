/*
 * Holds a set of option values as plain fields: three ints and twenty strings, each with one
 * getter and one setter that store and return the value as given, with no checks. Nothing here
 * reads one field to derive another, so the fields are independent and can be set in any order.
 * The class implements Serializable but declares no serialVersionUID, so the JVM computes one from
 * the class shape, and adding, removing or retyping a field changes that identity for any stored
 * serialized copy.
 */
package learning.com.learning.bean;

import java.io.Serializable;

public class OptionVo implements Serializable {
    /**
     * The "= 0" belongs only to openSubjectUrl; accReg also starts at 0, as the int default, so
     * getAccReg and getOpenSubjectUrl both return 0 until a setter runs.
     */
    private int accReg, openSubjectUrl = 0;
    private String noticeUrl;
    /**
     * Also an int defaulting to 0; unlike the strings, the three int fields can never be null.
     */
    private int openDialog;
    /**
     * All string fields start as null and stay null until their setter is called, so callers must
     * handle a null from any string getter.
     */
    private String shareUrl, coverUrl, agreement, scriptJs, tagContent, discoveryUrl, accRegUrl, discoveryUrlTitle, verDesc, actionUrl, actionDesc, chapterNotice, setHeader, outlineNotice, downSubjectRes, downChapterRes;
    /**
     * These three are declared apart but behave like the strings above: default null, stored as
     * passed.
     */
    private String buyUrl, copyKeyWords, copyPcUrl;

    public int getOpenSubjectUrl() {
        return openSubjectUrl;
    }

    public void setOpenSubjectUrl(int openSubjectUrl) {
        this.openSubjectUrl = openSubjectUrl;
    }

    public int getOpenDialog() {
        return openDialog;
    }

    public void setOpenDialog(int openDialog) {
        this.openDialog = openDialog;
    }

    public String getScriptJs() {
        return scriptJs;
    }

    public void setScriptJs(String scriptJs) {
        this.scriptJs = scriptJs;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getCopyKeyWords() {
        return copyKeyWords;
    }

    public void setCopyKeyWords(String copyKeyWords) {
        this.copyKeyWords = copyKeyWords;
    }

    public String getCopyPcUrl() {
        return copyPcUrl;
    }

    public void setCopyPcUrl(String copyPcUrl) {
        this.copyPcUrl = copyPcUrl;
    }

    public String getDownSubjectRes() {
        return downSubjectRes;
    }

    public void setDownSubjectRes(String downSubjectRes) {
        this.downSubjectRes = downSubjectRes;
    }

    public String getDownChapterRes() {
        return downChapterRes;
    }

    public void setDownChapterRes(String downChapterRes) {
        this.downChapterRes = downChapterRes;
    }

    public String getOutlineNotice() {
        return outlineNotice;
    }

    public void setOutlineNotice(String outlineNotice) {
        this.outlineNotice = outlineNotice;
    }

    public String getSetHeader() {
        return setHeader;
    }

    /**
     * The doubled "set" comes from the field itself being named setHeader, so the bean property
     * name is setHeader and its setter is setSetHeader.
     */
    public void setSetHeader(String setHeader) {
        this.setHeader = setHeader;
    }

    public String getChapterNotice() {
        return chapterNotice;
    }

    public void setChapterNotice(String chapterNotice) {
        this.chapterNotice = chapterNotice;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }

    public String getDiscoveryUrlTitle() {
        return discoveryUrlTitle;
    }

    public void setDiscoveryUrlTitle(String discoveryUrlTitle) {
        this.discoveryUrlTitle = discoveryUrlTitle;
    }

    public String getDiscoveryUrl() {
        return discoveryUrl;
    }

    public void setDiscoveryUrl(String discoveryUrl) {
        this.discoveryUrl = discoveryUrl;
    }

    public String getAccRegUrl() {
        return accRegUrl;
    }

    public void setAccRegUrl(String accRegUrl) {
        this.accRegUrl = accRegUrl;
    }

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getAccReg() {
        return accReg;
    }

    /**
     * Any int is accepted, including negatives; no range is enforced.
     */
    public void setAccReg(int accReg) {
        this.accReg = accReg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

}
