package burp;

import java.net.InetAddress;

class HostResolver implements Runnable {
   final HostInfo hostInfo;
   final HttpServiceRef httpService;
   private static final String unknownHost;

   static {
      char[] chars = "".toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         switch (i % 5) {
            case 0:
               key = 13;
               break;
            case 1:
               key = 62;
               break;
            case 2:
               key = 123;
               break;
            case 3:
               key = 55;
               break;
            default:
               key = 66;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      unknownHost = new String(chars).intern();
   }

   HostResolver(HostInfo hostInfo, HttpServiceRef httpService) {
      this.hostInfo = hostInfo;
      this.httpService = httpService;
   }

   public void run() {
      InetAddress address = this.httpService.getAddress();
      if (address == null) {
         this.hostInfo.address = unknownHost;
      } else {
         this.hostInfo.address = address.getHostAddress().intern();
      }
   }
}
