/*
 * Holds one verse's location and its text in several languages plus a phonetic rendering. It is a
 * plain mutable holder: every field is set one by one through setters, and nothing ties the texts
 * to each other or checks that the numbers are in range.
 */
package com.lannedor.myprayer.models.quran;

public class Verses {

    /**
     * surahNumber and ayahNumber together locate the verse. Both stay 0 until their setters are
     * called, and no value is rejected.
     */
    private int surahNumber;
    private int ayahNumber;
    /**
     * Each *Content field holds the same verse in one language. All start null, and a field that
     * is never set stays null, so callers reading one language must handle null.
     */
    private String arabicContent;
    private String englishContent;
    private String frenchContent;
    private String turkishContent;
    private String urduContent;
    private String persianContent;
    private String malayContent;
    private String indonesianContent;
    private String dutchContent;
    private String norwegianContent;
    private String swedishContent;
    /**
     * Holds a phonetic rendering of the verse rather than a translation. It follows the same
     * null-until-set rule as the language fields.
     */
    private String phoneticContent;

    /**
     * The getters return the stored values unchanged. An unset number reads as 0, which a caller
     * cannot tell apart from a stored 0.
     */
    public int getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public String getArabicContent() {
        return arabicContent;
    }

    public void setArabicContent(String arabicContent) {
        this.arabicContent = arabicContent;
    }

    public String getEnglishContent() {
        return englishContent;
    }

    public void setEnglishContent(String englishContent) {
        this.englishContent = englishContent;
    }

    public String getFrenchContent() {
        return frenchContent;
    }

    public void setFrenchContent(String frenchContent) {
        this.frenchContent = frenchContent;
    }

    public String getTurkishContent() {
        return turkishContent;
    }

    public void setTurkishContent(String turkishContent) {
        this.turkishContent = turkishContent;
    }

    public String getUrduContent() {
        return urduContent;
    }

    public void setUrduContent(String urduContent) {
        this.urduContent = urduContent;
    }

    public String getPersianContent() {
        return persianContent;
    }

    public void setPersianContent(String persianContent) {
        this.persianContent = persianContent;
    }

    public String getMalayContent() {
        return malayContent;
    }

    public void setMalayContent(String malayContent) {
        this.malayContent = malayContent;
    }

    public String getIndonesianContent() {
        return indonesianContent;
    }

    public void setIndonesianContent(String indonesianContent) {
        this.indonesianContent = indonesianContent;
    }

    public String getDutchContent() {
        return dutchContent;
    }

    public void setDutchContent(String dutchContent) {
        this.dutchContent = dutchContent;
    }

    public String getNorwegianContent() {
        return norwegianContent;
    }

    public void setNorwegianContent(String norwegianContent) {
        this.norwegianContent = norwegianContent;
    }

    public String getSwedishContent() {
        return swedishContent;
    }

    public void setSwedishContent(String swedishContent) {
        this.swedishContent = swedishContent;
    }

    public String getPhoneticContent() {
        return phoneticContent;
    }

    public void setPhoneticContent(String phoneticContent) {
        this.phoneticContent = phoneticContent;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. String concatenation prints unset texts as the
        // word null inside the quotes, so the output is never null itself.
        return "Verses{" +
                "surahNumber=" + surahNumber +
                ", ayahNumber=" + ayahNumber +
                ", arabicContent='" + arabicContent + '\'' +
                ", englishContent='" + englishContent + '\'' +
                ", frenchContent='" + frenchContent + '\'' +
                ", turkishContent='" + turkishContent + '\'' +
                ", urduContent='" + urduContent + '\'' +
                ", persianContent='" + persianContent + '\'' +
                ", malayContent='" + malayContent + '\'' +
                ", indonesianContent='" + indonesianContent + '\'' +
                ", dutchContent='" + dutchContent + '\'' +
                ", norwegianContent='" + norwegianContent + '\'' +
                ", swedishContent='" + swedishContent + '\'' +
                ", phoneticContent='" + phoneticContent + '\'' +
                '}';
    }
}
