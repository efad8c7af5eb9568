package burp;

import java.util.List;

public interface Record {
   String getName();

   byte getType();

   int getLength();

   int getOffset();

   int getFlags();

   void reset();

   List<AuditIssueInfo> getItems();
}
