package app.quiz2;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.writing.Letter;

import utils.RandomSource;

import java.util.ArrayList;

public class WordQuestion implements QuestionItem {


    private final String word;
    private final String translation;
    private final int questionId;
    private final Letter[] letters;
    private boolean finished=false;
    private int level;
    private int hintLevel=0;

    public WordQuestion(String word,String translation,int questionId){
        this.word=word;
        this.translation=translation;
        this.questionId=questionId;
        letters = new Letter[word.length()];
        int restLettersCount=0;
        for (int i=0;i<word.length();i++){
            letters[i]=new Letter(word.charAt(i));
            if(!letters[i].isShown())
                restLettersCount++;
        }
        // reveal random letters until at most three stay hidden
        while (restLettersCount>3) {
            for (int i = 0; i < letters.length; i++) {
                int ran=RandomSource.random.nextInt(2);
                if(!letters[i].isShown()&&ran==1){
                    letters[i].setShown(true);
                    restLettersCount--;
                }
                if(restLettersCount<4)break;
            }
        }

    }

    @Override
    public void setHintLevel(int hintLevel) {
        this.hintLevel=hintLevel+2;
    }

    @Override
    public String getQuestion() {
        return translation;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public AnswerResult getAnswerResult() {
        boolean lost=false;
        for (Letter letter : letters) {
            if (letter.isShown()) {
                continue;
            }
            if (letter.getTypedChar() != '\u0000') {
                if (letter.getTypedChar() == letter.getChar()) {
                    lost = true;
                    continue;
                }
                return AnswerResult.Wrong;
            }
            if (lost) {
                return AnswerResult.Wrong;
            }
        }
        if(!lost)return AnswerResult.Empty;
        return AnswerResult.Correct;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public int getHintLevel() {
        return hintLevel;
    }

    public ArrayList getHiddenChars() {
        ArrayList<Character> hiddenChars = new ArrayList<>();
        for (Letter letter:letters) {
            if(letter.isShown())continue;
            hiddenChars.add(letter.getChar());
        }
        return hiddenChars;
    }

    @Override
    public String getAnswer() {
        return this.word;
    }

    @Override
    public String getUserAnswer() {
        char[] q=new char[letters.length];
        for (int i=0;i<letters.length;i++){
            if(letters[i].getTypedChar()=='\u0000')q[i]='_';
            else q[i]=letters[i].getTypedChar();
        }
        return String.valueOf(q);
    }

    @Override
    public void setLevel(int level) {
        this.level=level;
    }

    @Override
    public void finish() {
        this.finished=true;
    }

    @Override
    public int getId() {
        return this.questionId;
    }


    public Letter[] getLetters(){
        return this.letters;
    }
}
