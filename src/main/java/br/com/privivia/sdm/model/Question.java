package br.com.privivia.sdm.model;

import java.io.Serializable;

/**
 * Represents a question for the game logic.
 */
public class Question implements Serializable {
    /**
     * Enum that identifies the possible unique options of a question.
     */
    public enum Option {
        /**
         * Identifies option A.
         */
        A, /**
     * Identifies option B.
     */
    B, /**
     * Identifies option C.
     */
    C, /**
     * Identifies option D.
     */
    D
    }

    /**
     * Question ID.
     */
    private long id = 0;
    /**
     * The question text that will be displayed to the player.
     */
    private String questionText = null;
    /**
     * The options of this question. One will be correct, and others incorrect.
     */
    private String[] options = new String[Option.values().length];
    /**
     * The correct option for this question.
     */
    private Option correctOption = Option.A;
    /**
     * The read status of this question. Every time a question is shown, this value is increased by one. It can be used to avoid showing the same question twice.
     */
    private int readStatus;

    /**
     * Gets the correct option for this question.
     *
     * @return the correctOption
     */
    public Option getCorrectOption() {
        return correctOption;
    }

    /**
     * Sets the correct option for this question.
     *
     * @param correctOption the correctOption to set
     */
    public void setCorrectOption(Option correctOption) {
        this.correctOption = correctOption;
    }

    /**
     * Gets the question text.
     *
     * @return the questionText
     */
    public String getQuestionText() {
        return questionText;
    }

    /**
     * Sets the question text.
     *
     * @param questionText the questionText to set
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    /**
     * Gets the options of this question.
     *
     * @param option option to get the text
     * @return the text of the option
     */
    public String getOption(Option option) {
        // Passing null throws a NullPointerException. An option that was never set returns null.
        return options[option.ordinal()];
    }

    /**
     * Sets the options for this question.
     *
     * @param option the option to be set
     * @param text   the text of the option
     */
    public void setOption(Option option, String text) {
        // Options are indexed by enum ordinal; the array length follows the number of Option
        // values.
        this.options[option.ordinal()] = text;
    }

    /**
     * Check if this option is the correct one fot this question.
     *
     * @param option option to be checked
     * @return true if the option is correct, false otherwise
     */
    public boolean isCorrect(Option option) {
        // Returns false for null, unless correctOption itself was set to null.
        return option == correctOption;
    }

    /**
     * Gets the question ID.
     *
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the question ID.
     *
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gets the read status of this question.
     *
     * @return the readStatus
     */
    public int getReadStatus() {
        return readStatus;
    }

    /**
     * Sets the read status of this question.
     *
     * @param readStatus the readStatus to set
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

}
