package burp;

import java.io.ByteArrayOutputStream;

class HexPairDecoder implements ChunkDecoder {
   public short peekLength(ChunkState state) {
      return 0;
   }

   public boolean isHexPair(ChunkState state) {
      if (state.remaining < 2) {
         return false;
      } else {
         byte digit = state.data[state.position];
         if (digit >= 48 && (digit <= 57 || digit >= 65) && (digit <= 70 || digit >= 97) && digit <= 102) {
            digit = state.data[state.position + 1];
            if (digit >= 48 && (digit <= 57 || digit >= 65) && (digit <= 70 || digit >= 97) && digit <= 102) {
               return true;
            }
         }

         return false;
      }
   }

   // Turns the two hex digits at the current position into one output byte
   public void decodeHexPair(ChunkState state, ByteArrayOutputStream out) {
      boolean flag = ByteUtil.flag;
      byte high = state.data[state.position];
      highDigit:
      {
         if (high >= 48 && high <= 57) {
            high = (byte)(high - 48);
            if (!flag) {
               break highDigit;
            }
         }

         if (high >= 65 && high <= 70) {
            high = (byte)(high - 65 + 10);
            if (flag) {
               high = (byte)(high - 87);
            }
         } else {
            high = (byte)(high - 87);
         }
      }

      byte low = state.data[state.position + 1];
      lowDigit:
      {
         if (low >= 48 && low <= 57) {
            low = (byte)(low - 48);
            if (!flag) {
               break lowDigit;
            }
         }

         if (low >= 65 && low <= 70) {
            low = (byte)(low - 65 + 10);
            if (flag) {
               low = (byte)(low - 87);
            }
         } else {
            low = (byte)(low - 87);
         }
      }

      out.write((byte)(high * 16 + low));
      state.position += 2;
      state.remaining -= 2;
      if (ContentPanel.counter != 0) {
         ByteUtil.flag = !flag;
      }

   }
}
