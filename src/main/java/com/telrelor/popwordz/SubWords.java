/*
 * Builds a grid of 28 word slots inside a FrameLayout and hands each slot to a SubWord object.
 * Each slot is described by one row of six letter-view ids and one row of six layout ids. Only the
 * two-argument constructor, which the framework uses when inflating from XML, inflates the layout
 * and fills the subwords array. Under the other two constructors the array stays null. Callers
 * then reach the slots by index through getSubWord or take the whole array through getSubwords.
 */
package com.telrelor.popwordz;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container view whose children come from custom_layout_subwords. Its only state is the two id
 * tables and the SubWord array built from them.
 */
public class SubWords extends FrameLayout {
               
    /**
     * Row i holds the six letter-view ids of slot i (0-based), and column j is letter position j.
     * The constructor reads columns 0 to 5 of every row up to subwords.length, so each of the 28
     * rows must keep exactly six entries, and every id must exist in custom_layout_subwords.
     */
    private int[][] lettersIds = new int[][]{ {R.id.subword_1_letter1, R.id.subword_1_letter2, R.id.subword_1_letter3, R.id.subword_1_letter4, R.id.subword_1_letter5, R.id.subword_1_letter6},
                                            {R.id.subword_2_letter1, R.id.subword_2_letter2, R.id.subword_2_letter3, R.id.subword_2_letter4, R.id.subword_2_letter5, R.id.subword_2_letter6},
                                            {R.id.subword_3_letter1, R.id.subword_3_letter2, R.id.subword_3_letter3, R.id.subword_3_letter4, R.id.subword_3_letter5, R.id.subword_3_letter6},
                                            {R.id.subword_4_letter1, R.id.subword_4_letter2, R.id.subword_4_letter3, R.id.subword_4_letter4, R.id.subword_4_letter5, R.id.subword_4_letter6},
                                            {R.id.subword_5_letter1, R.id.subword_5_letter2, R.id.subword_5_letter3, R.id.subword_5_letter4, R.id.subword_5_letter5, R.id.subword_5_letter6},
                                            {R.id.subword_6_letter1, R.id.subword_6_letter2, R.id.subword_6_letter3, R.id.subword_6_letter4, R.id.subword_6_letter5, R.id.subword_6_letter6},
                                            {R.id.subword_7_letter1, R.id.subword_7_letter2, R.id.subword_7_letter3, R.id.subword_7_letter4, R.id.subword_7_letter5, R.id.subword_7_letter6},
                                            {R.id.subword_8_letter1, R.id.subword_8_letter2, R.id.subword_8_letter3, R.id.subword_8_letter4, R.id.subword_8_letter5, R.id.subword_8_letter6},
                                            {R.id.subword_9_letter1, R.id.subword_9_letter2, R.id.subword_9_letter3, R.id.subword_9_letter4, R.id.subword_9_letter5, R.id.subword_9_letter6},
                                            {R.id.subword_10_letter1, R.id.subword_10_letter2, R.id.subword_10_letter3, R.id.subword_10_letter4, R.id.subword_10_letter5, R.id.subword_10_letter6},
                                            {R.id.subword_11_letter1, R.id.subword_11_letter2, R.id.subword_11_letter3, R.id.subword_11_letter4, R.id.subword_11_letter5, R.id.subword_11_letter6},
                                            {R.id.subword_12_letter1, R.id.subword_12_letter2, R.id.subword_12_letter3, R.id.subword_12_letter4, R.id.subword_12_letter5, R.id.subword_12_letter6},
                                            {R.id.subword_13_letter1, R.id.subword_13_letter2, R.id.subword_13_letter3, R.id.subword_13_letter4, R.id.subword_13_letter5, R.id.subword_13_letter6},
                                            {R.id.subword_14_letter1, R.id.subword_14_letter2, R.id.subword_14_letter3, R.id.subword_14_letter4, R.id.subword_14_letter5, R.id.subword_14_letter6},
                                            {R.id.subword_15_letter1, R.id.subword_15_letter2, R.id.subword_15_letter3, R.id.subword_15_letter4, R.id.subword_15_letter5, R.id.subword_15_letter6},
                                            {R.id.subword_16_letter1, R.id.subword_16_letter2, R.id.subword_16_letter3, R.id.subword_16_letter4, R.id.subword_16_letter5, R.id.subword_16_letter6},
                                            {R.id.subword_17_letter1, R.id.subword_17_letter2, R.id.subword_17_letter3, R.id.subword_17_letter4, R.id.subword_17_letter5, R.id.subword_17_letter6},
                                            {R.id.subword_18_letter1, R.id.subword_18_letter2, R.id.subword_18_letter3, R.id.subword_18_letter4, R.id.subword_18_letter5, R.id.subword_18_letter6},
                                            {R.id.subword_19_letter1, R.id.subword_19_letter2, R.id.subword_19_letter3, R.id.subword_19_letter4, R.id.subword_19_letter5, R.id.subword_19_letter6},
                                            {R.id.subword_20_letter1, R.id.subword_20_letter2, R.id.subword_20_letter3, R.id.subword_20_letter4, R.id.subword_20_letter5, R.id.subword_20_letter6},
                                            {R.id.subword_21_letter1, R.id.subword_21_letter2, R.id.subword_21_letter3, R.id.subword_21_letter4, R.id.subword_21_letter5, R.id.subword_21_letter6},
                                            {R.id.subword_22_letter1, R.id.subword_22_letter2, R.id.subword_22_letter3, R.id.subword_22_letter4, R.id.subword_22_letter5, R.id.subword_22_letter6},
                                            {R.id.subword_23_letter1, R.id.subword_23_letter2, R.id.subword_23_letter3, R.id.subword_23_letter4, R.id.subword_23_letter5, R.id.subword_23_letter6},
                                            {R.id.subword_24_letter1, R.id.subword_24_letter2, R.id.subword_24_letter3, R.id.subword_24_letter4, R.id.subword_24_letter5, R.id.subword_24_letter6},
                                            {R.id.subword_25_letter1, R.id.subword_25_letter2, R.id.subword_25_letter3, R.id.subword_25_letter4, R.id.subword_25_letter5, R.id.subword_25_letter6},
                                            {R.id.subword_26_letter1, R.id.subword_26_letter2, R.id.subword_26_letter3, R.id.subword_26_letter4, R.id.subword_26_letter5, R.id.subword_26_letter6},
                                            {R.id.subword_27_letter1, R.id.subword_27_letter2, R.id.subword_27_letter3, R.id.subword_27_letter4, R.id.subword_27_letter5, R.id.subword_27_letter6},
                                            {R.id.subword_28_letter1, R.id.subword_28_letter2, R.id.subword_28_letter3, R.id.subword_28_letter4, R.id.subword_28_letter5, R.id.subword_28_letter6}};
    
    /**
     * Parallel to lettersIds: row i gives the six layout ids of slot i, in the same letter order.
     * Both tables must keep the same number of rows, since the constructor indexes them with the
     * same i.
     */
    int[][] layoutIds = {{R.id.layout_subword_1_1, R.id.layout_subword_1_2, R.id.layout_subword_1_3, R.id.layout_subword_1_4, R.id.layout_subword_1_5, R.id.layout_subword_1_6},
                         {R.id.layout_subword_2_1, R.id.layout_subword_2_2, R.id.layout_subword_2_3, R.id.layout_subword_2_4, R.id.layout_subword_2_5, R.id.layout_subword_2_6},
                         {R.id.layout_subword_3_1, R.id.layout_subword_3_2, R.id.layout_subword_3_3, R.id.layout_subword_3_4, R.id.layout_subword_3_5, R.id.layout_subword_3_6},
                         {R.id.layout_subword_4_1, R.id.layout_subword_4_2, R.id.layout_subword_4_3, R.id.layout_subword_4_4, R.id.layout_subword_4_5, R.id.layout_subword_4_6},
                         {R.id.layout_subword_5_1, R.id.layout_subword_5_2, R.id.layout_subword_5_3, R.id.layout_subword_5_4, R.id.layout_subword_5_5, R.id.layout_subword_5_6},
                         {R.id.layout_subword_6_1, R.id.layout_subword_6_2, R.id.layout_subword_6_3, R.id.layout_subword_6_4, R.id.layout_subword_6_5, R.id.layout_subword_6_6},
                         {R.id.layout_subword_7_1, R.id.layout_subword_7_2, R.id.layout_subword_7_3, R.id.layout_subword_7_4, R.id.layout_subword_7_5, R.id.layout_subword_7_6},
                         {R.id.layout_subword_8_1, R.id.layout_subword_8_2, R.id.layout_subword_8_3, R.id.layout_subword_8_4, R.id.layout_subword_8_5, R.id.layout_subword_8_6},
                         {R.id.layout_subword_9_1, R.id.layout_subword_9_2, R.id.layout_subword_9_3, R.id.layout_subword_9_4, R.id.layout_subword_9_5, R.id.layout_subword_9_6},
                         {R.id.layout_subword_10_1, R.id.layout_subword_10_2, R.id.layout_subword_10_3, R.id.layout_subword_10_4, R.id.layout_subword_10_5, R.id.layout_subword_10_6},
                         {R.id.layout_subword_11_1, R.id.layout_subword_11_2, R.id.layout_subword_11_3, R.id.layout_subword_11_4, R.id.layout_subword_11_5, R.id.layout_subword_11_6},
                         {R.id.layout_subword_12_1, R.id.layout_subword_12_2, R.id.layout_subword_12_3, R.id.layout_subword_12_4, R.id.layout_subword_12_5, R.id.layout_subword_12_6},
                         {R.id.layout_subword_13_1, R.id.layout_subword_13_2, R.id.layout_subword_13_3, R.id.layout_subword_13_4, R.id.layout_subword_13_5, R.id.layout_subword_13_6},
                         {R.id.layout_subword_14_1, R.id.layout_subword_14_2, R.id.layout_subword_14_3, R.id.layout_subword_14_4, R.id.layout_subword_14_5, R.id.layout_subword_14_6},
                         {R.id.layout_subword_15_1, R.id.layout_subword_15_2, R.id.layout_subword_15_3, R.id.layout_subword_15_4, R.id.layout_subword_15_5, R.id.layout_subword_15_6},
                         {R.id.layout_subword_16_1, R.id.layout_subword_16_2, R.id.layout_subword_16_3, R.id.layout_subword_16_4, R.id.layout_subword_16_5, R.id.layout_subword_16_6},
                         {R.id.layout_subword_17_1, R.id.layout_subword_17_2, R.id.layout_subword_17_3, R.id.layout_subword_17_4, R.id.layout_subword_17_5, R.id.layout_subword_17_6},
                         {R.id.layout_subword_18_1, R.id.layout_subword_18_2, R.id.layout_subword_18_3, R.id.layout_subword_18_4, R.id.layout_subword_18_5, R.id.layout_subword_18_6},
                         {R.id.layout_subword_19_1, R.id.layout_subword_19_2, R.id.layout_subword_19_3, R.id.layout_subword_19_4, R.id.layout_subword_19_5, R.id.layout_subword_19_6},
                         {R.id.layout_subword_20_1, R.id.layout_subword_20_2, R.id.layout_subword_20_3, R.id.layout_subword_20_4, R.id.layout_subword_20_5, R.id.layout_subword_20_6},
                         {R.id.layout_subword_21_1, R.id.layout_subword_21_2, R.id.layout_subword_21_3, R.id.layout_subword_21_4, R.id.layout_subword_21_5, R.id.layout_subword_21_6},
                         {R.id.layout_subword_22_1, R.id.layout_subword_22_2, R.id.layout_subword_22_3, R.id.layout_subword_22_4, R.id.layout_subword_22_5, R.id.layout_subword_22_6},
                         {R.id.layout_subword_23_1, R.id.layout_subword_23_2, R.id.layout_subword_23_3, R.id.layout_subword_23_4, R.id.layout_subword_23_5, R.id.layout_subword_23_6},
                         {R.id.layout_subword_24_1, R.id.layout_subword_24_2, R.id.layout_subword_24_3, R.id.layout_subword_24_4, R.id.layout_subword_24_5, R.id.layout_subword_24_6},
                         {R.id.layout_subword_25_1, R.id.layout_subword_25_2, R.id.layout_subword_25_3, R.id.layout_subword_25_4, R.id.layout_subword_25_5, R.id.layout_subword_25_6},
                         {R.id.layout_subword_26_1, R.id.layout_subword_26_2, R.id.layout_subword_26_3, R.id.layout_subword_26_4, R.id.layout_subword_26_5, R.id.layout_subword_26_6},
                         {R.id.layout_subword_27_1, R.id.layout_subword_27_2, R.id.layout_subword_27_3, R.id.layout_subword_27_4, R.id.layout_subword_27_5, R.id.layout_subword_27_6},
                         {R.id.layout_subword_28_1, R.id.layout_subword_28_2, R.id.layout_subword_28_3, R.id.layout_subword_28_4, R.id.layout_subword_28_5, R.id.layout_subword_28_6}};
                                
    /**
     * One SubWord per row of the id tables, where index 0 is slot 1. This stays null unless the
     * XML constructor ran.
     */
    SubWord[] subwords;
    
    
    /**
     * Creates an empty container: nothing is inflated and subwords is not allocated.
     */
    public SubWords(Context context) {
        super(context);
    }
    
    /**
     * Inflates the grid, loads the shared font once, then wires slot i to row i of both id tables
     * in a single pass.
     */
    public SubWords(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this FrameLayout. With a root
        // given, inflate returns that root, so view is this container and id lookups through it
        // search the new children.
        View view = layoutInflater.inflate(R.layout.custom_layout_subwords, this);
        
        // A single Typeface is created here and given to all 28 slots, so the font asset is read
        // once rather than once per slot.
        Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
        
        // These are color resource ids, not resolved ARGB values; SubWord receives the ids as they
        // are.
        int foundWordColor = R.color.FoundWordColor;
        int notFoundWordColor = R.color.notFoundWordColor;
        
        // The size must not exceed the rows of either id table. The loop below runs to
        // subwords.length, so a larger size without longer tables throws
        // ArrayIndexOutOfBoundsException during inflation.
        subwords = new SubWord[28];

        for (int i=0; i<subwords.length; i++){
            // Every SubWord receives the same inflated root. Only the id rows passed next tell the
            // slots apart.
            subwords[i] = new SubWord(view);
            subwords[i].setLetter(lettersIds[i][0], lettersIds[i][1], lettersIds[i][2], lettersIds[i][3], lettersIds[i][4], lettersIds[i][5]);
            subwords[i].setLetterLayouts(layoutIds[i][0], layoutIds[i][1], layoutIds[i][2], layoutIds[i][3], layoutIds[i][4], layoutIds[i][5]);
            // Argument order is not-found color first, then found color.
            subwords[i].setColors(notFoundWordColor, foundWordColor);
            subwords[i].setTypeFaces(typeface);            
        }
    }
    
    /**
     * Like the one-argument constructor, this applies the style but builds no slots.
     */
    public SubWords(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * An index outside 0 to 27 throws inside the try, and the catch returns slot 0 instead. For
     * example, getSubWord(30) and getSubWord(-1) both yield subwords[0], so the caller cannot tell
     * an out-of-range request from a request for the first slot.
     */
    public SubWord getSubWord(int index){
        SubWord requestedWord;
        try{
            requestedWord = subwords[index];
        }catch(Exception e){
            requestedWord = subwords[0];
        }
        return requestedWord;
    }

    /**
     * Returns the internal array itself, not a copy. Replacing an entry here changes what
     * getSubWord returns for that index.
     */
    public SubWord[] getSubwords() {
        return subwords;
    }    

}
