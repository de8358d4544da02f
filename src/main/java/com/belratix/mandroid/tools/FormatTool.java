package com.belratix.mandroid.tools;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("DefaultLocale")
public class FormatTool
{
    private static final int characterOffset = 33;
    /**
     * Each character's position is its offset; swapCharacter maps offset i to i-33 or i+33. Length
     * 66 keeps every swapped offset in range, 0..32 and 33..65.
     */
    private static final String characterSequence = "-wuiIOasdjerDfghyptETomYU8PJ_KHklzFGcv.bnW2Q6ZV37AqxSBL4NM*1X5C9R0";
	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static  Map<String, CharacterOffset> characterMap = new ConcurrentHashMap<String, CharacterOffset>();
    private static final char[] characterArray = characterSequence.toCharArray();

    static
    {
        initialize();
    }

    private static void initialize()
    {
        for (int i = 0; i < characterArray.length; ++i)
        {
            String c = String.valueOf(characterArray[i]);
            // Keyed by the one-character string, matching what the sub-string iterator yields.
            characterMap.put(c, new CharacterOffset(c, (int)(c.toCharArray()[0]), i));
        }
    }

    @SuppressLint("DefaultLocale")
	public static String format(String toBeFormated) throws UnsupportedEncodingException
    {
        if (toBeFormated == null)
        {
            throw new NullPointerException();
        }

        // Empty input returns an empty string; null is rejected above.
        if (!toBeFormated.equals(""))
        {
            // After URL encoding only percent signs, plus signs and characters the encoder leaves
            // unescaped remain; every one but "%" and "+" must be in characterSequence or
            // swapCharacter fails with a NullPointerException.
            String argEncoded = URLEncoder.encode(toBeFormated, "UTF-8");
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> subStringSequence = getSubStringSequenceFromArgEncoded(argEncoded); subStringSequence.hasNext(); )
            {
                String subString = subStringSequence.next();
                if (subString.equals("%"))
                {
                    sb.append(subString);
                }
                else if (subString.equals("+"))
                {
                    sb.append(subString);
                }
                else
                {
                    // Hex digits after a "%" are swapped too; letters and digits are in the table,
                    // so parse can reverse them.
                    sb.append(swapCharacter(subString));
                }
            }

            return sb.toString();
        }

        return "";
    }

    /**
     * Yields the input one character at a time as one-character strings.
     */
    private static Iterator<String> getSubStringSequenceFromArgEncoded(final String argEncoded)
    {
        final char[] cs = argEncoded.toCharArray();
        final int length = cs.length;
        return new Iterator<String>()
        {
            private int index = 0;

            public boolean hasNext()
            {
                return this.index < length;
            }

            public String next()
            {
                char c = cs[(this.index++)];
                return String.valueOf(c);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }

        };
    }

    private static char swapCharacter(String c)
    {
        CharacterOffset charOffset = characterMap.get(c);
        // The 33-position swap is its own inverse, so format and parse share this method.
        int offset = charOffset.offset >= characterOffset ? charOffset.offset - characterOffset : charOffset.offset + characterOffset;
        return characterArray[offset];
    }

    public static String[] parse(String formated) throws UnsupportedEncodingException
    {
        String[] backcodes = null;
        if ((formated == null) || (formated.length() == 0))
        {
            return null;
        }
        // The comma is URL-encoded inside each argument, so a literal comma can only be the
        // separator added by format(String...).
        String[] strings = formated.split(",");
        backcodes = new String[strings.length];

        for (int i = 0; i < strings.length; ++i)
        {
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> subStringSequence = getSubStringSequenceFromArgEncoded(strings[i]); subStringSequence.hasNext(); )
            {
                String subString = subStringSequence.next();
                // Each sub-string is one character, so this matches only "%" itself; the hex
                // digits that follow are swapped back before decoding.
                if (subString.startsWith("%"))
                {
                    sb.append(subString);
                }
                else if (subString.equals("+"))
                {
                    sb.append(subString);
                }
                else
                {
                    sb.append(swapCharacter(subString));
                }
            }
            // Spaces were encoded as "+" and kept unswapped, so URLDecoder turns them back into
            // spaces.
            String backcode = URLDecoder.decode(sb.toString(), "UTF-8");
            backcodes[i] = backcode;
        }

        return backcodes;
    }

    public static String format(String... args) throws UnsupportedEncodingException
    {
        if ((args == null) || (args.length == 0))
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String arg : args)
        {
            if (arg == null)
            {
                // A null argument becomes an empty field, so parse gives "" for it rather than
                // null.
                arg = "";
            }
            sb.append(",");
            sb.append(format(arg));
        }
        // Drops the leading comma added before the first argument.
        return sb.toString().substring(1);
    }

    public static void main(String[] args)
    {
        try
        {
            String formated = format(new String[] { "\ufffd\u01fa\ufffd", "abcd,245", "1289- .", "$%*&", "\u07f4\ufffd\ufffd", "fg35423dfgrd" });
            String[] parsed = parse(formated);
            System.out.println(formated);
            for (int i = 0; i < parsed.length; ++i)
            {
                System.out.print(parsed[i]);
                System.out.print("\t");
            }
            System.out.println();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static class CharacterOffset
    {
        private String c = null;
        private int ascii = -1;
        private int offset = -1;

        private CharacterOffset(String c, int offset)
        {
            this.c = c;
            this.ascii = c.toCharArray()[0];
            this.offset = offset;
        }

        private CharacterOffset(String c, int ascii, int offset)
        {
            this.c = c;
            this.ascii = ascii;
            this.offset = offset;
        }
        
        public String toString()
        {
            return "(" + c + ", " + ascii + ", " + offset + ")";
        }

    }
}
