/*
 * Shared integer tables grouped by UI element kind (card, tab, toggle, chip, button, text,
 * divider, dialog), plus named integers zero through ten; the class holds data only and computes
 * nothing.
 */
package app.theme;

public abstract class ThemeAttrs {

	/**
	 * Each valueX field equals the number in its name; the fields are public and not final, so an
	 * assignment anywhere changes the value every reader sees.
	 */
	public static int valueZero = 0;
	public static int valueOne = 1;
	public static int valueTwo = 2;
	public static int valueThree = 3;
	public static int valueFour = 4;
	public static int valueFive = 5;
	public static int valueSix = 6;
	public static int valueSeven = 7;
	public static int valueEight = 8;
	public static int valueNine = 9;
	public static int valueTen = 10;


	/**
	 * Entries in every array here are in ascending order; the arrays are public, non-final and
	 * mutable like the fields above.
	 */
	public static int[] cardAttrs = {
			16843173,
			16843551,
			16844359,
			2130903090,
			2130903241
	};

	public static int[] tabAttrs = {
			2130903240,
			2130903353
	};

	public static int[] toggleAttrs = {
			16842931,
			2130903245, 2130903246,
			2130903247, 2130903248,
			2130903249, 2130903250
	};

	public static int[] chipAttrs = {
			2130903208,
			2130903209,
			2130903210,
			2130903211,
			2130903212,
			2130903213,
			2130903214
	};

	public static int[] buttonAttrs = {
			16844082,
			16844083,
			16844095,
			16844143,
			16844144,
			2130903206,
			2130903215,
			2130903216,
			2130903217,
			2130903412
	};

	public static int[] textAttrs = {
			16843165,
			16843166,
			16843169,
			16843170,
			16843171,
			16843172,
			16843265,
			16843275,
			16844048,
			16844049,
			16844050,
			16844051
	};

	public static int[] dividerAttrs = {
			16843173,
			16844052
	};

	/**
	 * The trailing comments give each entry's zero-based position, so inserting an entry shifts
	 * every later index.
	 */
	public static int[] dialogAttrs  = {
			16842948, // 0
			16842993, //1
			2130903198, //2
			2130903199, //3
			2130903200 //4
			, 2130903201 //5
			, 2130903202 //6
			, 2130903244 //7
			, 2130903319 //8
			, 2130903341 //9
			, 2130903351 //10
	};
}
