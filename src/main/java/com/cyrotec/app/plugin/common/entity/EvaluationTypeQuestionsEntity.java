/*
 * Holds a question type and its scored questions, plus a static request shape pairing a question
 * id with the chosen option ids.
 */
package com.cyrotec.app.plugin.common.entity;

import java.util.ArrayList;

public class EvaluationTypeQuestionsEntity {
    public String type = "";
    public ArrayList<EvaluationScoreQuestionEntity> score_question;

    /**
     * Static, so it can be created without an enclosing entity.
     */
    public static class EvaluationQuestionOption4Request{
        public int question_id;
        public ArrayList<Integer> option_id;

    }

    /**
     * Non-static inner class, so an instance needs an enclosing EvaluationTypeQuestionsEntity.
     */
    public class EvaluationScoreQuestionEntity{
        public int question_id ;
        public String title = "";
        public int score;
        public ArrayList<Integer> options;
    }
}
