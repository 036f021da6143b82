package app.quiz2;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.writing.Letter;

import dictionary.search.DictionaryRepository;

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
            if(!letters[i].isGiven())
                restLettersCount++;
        }
        // reveal random letters until at most three stay hidden
        while (restLettersCount>3) {
            for (int i = 0; i < letters.length; i++) {
                int ran=DictionaryRepository.random.nextInt(2);
                if(!letters[i].isGiven()&&ran==1){
                    letters[i].setShown(true);
                    restLettersCount--;
                }
                if(restLettersCount<4)break;
            }
        }

    }

    @Override
    public void setPoints(int hintLevel) {
        this.hintLevel=hintLevel+2;
    }

    @Override
    public String getPrompt() {
        return translation;
    }

    @Override
    public int getQuestionType() {
        return this.level;
    }

    @Override
    public AnswerResult getResult() {
        boolean lost=false;
        for (Letter letter : letters) {
            if (letter.isGiven()) {
                continue;
            }
            if (letter.getTypedChar() != '\u0000') {
                if (letter.getTypedChar() == letter.getCorrectChar()) {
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
    public int getPoints() {
        return hintLevel;
    }

    public ArrayList getHiddenChars() {
        ArrayList<Character> hiddenChars = new ArrayList<>();
        for (Letter letter:letters) {
            if(letter.isGiven())continue;
            hiddenChars.add(letter.getCorrectChar());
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
    public void setQuestionType(int level) {
        this.level=level;
    }

    @Override
    public void finish() {
        this.finished=true;
    }

    @Override
    public int getWordItemId() {
        return this.questionId;
    }


    public Letter[] getLetters(){
        return this.letters;
    }
}
