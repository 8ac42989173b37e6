package codec;

import java.io.ByteArrayOutputStream;

/**
 * A class that performs a base 64 encode.
 */
public class Base64Encoder
{
    /**
     * Encode the input data producing a base 64 encoded string split into
     * prefixed lines of the given length.
     *
     * @return a string containing the wrapped base 64 encoded data.
     */
   public static String encodeWrapped(byte[] buf, int lineLength, String prefix, boolean includePostBrace)
   {
      String tmp = encode(buf);
      StringBuffer out = new StringBuffer();
      int idx = 0;

      while (idx < tmp.length())
      {
          out.append(prefix);
          // Only the last line has no trailing newline, and the optional " )" follows it. Empty
          // input yields an empty string with no prefix.
          if (idx + lineLength >= tmp.length())
          {
              out.append(tmp.substring(idx));
             if (includePostBrace)
                 out.append(" )");
          }
          else
          {
              out.append(tmp.substring(idx, idx + lineLength));
              out.append("\n");
          }
         idx += lineLength;
      }


      return out.toString();
   }

    /**
     * Encode the input data producing a base 64 encoded string.
     *
     * @return a string containing the base 64 encoded data.
     */
   public static String encode(byte[] data)
   {
      ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
      short[]  chunk = new short[3];
      short[] encodedChunk = new short[4];

      // Rounds up to whole 3-byte groups. For example, 4 bytes give 2 groups, the second padded.
      for (int i=0; i < (data.length + 2) / 3; i++)
      {
         for (int j=0; j < chunk.length; j++)
         {
            if (i*chunk.length + j < data.length)
               chunk[j] = (short)(data[i*chunk.length + j] & 0xff);
            else
               chunk[j] = -1;
         }

         encodedChunk[0] = (short)(chunk[0] >> 2);
         if (chunk[1] == -1)
            encodedChunk[1] = (short)((chunk[0] & 0x3) << 4);
         else
            encodedChunk[1] = (short)(((chunk[0] & 0x3) << 4) + (chunk[1] >> 4));
         if (chunk[1] == -1)
         {
            // Index 64 is the '=' at the end of the alphabet. A single leftover byte yields two
            // '=' characters, and two leftover bytes yield one.
            encodedChunk[3] = 64;
            encodedChunk[2] = 64;
         }
         else if (chunk[2] == -1)
         {
            encodedChunk[2] = (short)((chunk[1] & 0xf) << 2);
            encodedChunk[3] = 64;
         }
         else
         {
            encodedChunk[2] = (short)(((chunk[1] & 0xf) << 2) + (chunk[2] >> 6));
            encodedChunk[3] = (short)(chunk[2] & 0x3f);
         }

         for (int j=0; j< encodedChunk.length; j++)
         {
            bOut.write("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".charAt(encodedChunk[j]));
         }
      }

      return new String(bOut.toByteArray());
   }
}
