/*
 * Writes a report of audit issues to the inherited writer, then copies bundled image resources
 * into a folder next to the output file. The constructor picks a grouper from the grouping option;
 * the grouper supplies nested issue groups and the counts used by the summary table and the bar
 * chart. writeReport walks the groups twice through writeGroups: pass 0 numbers every heading into
 * labels and writes the contents list, and pass 1 writes the body, reusing those labels for
 * anchors and previous/next links. Pass 1 must visit headings in exactly the same order as pass 0,
 * because labels are found by a running count per heading level.
 */
package burp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HtmlReport extends ReportWriter
{
	/**
	 * Used only to find the parent directory that receives the copied resources.
	 */
	private File outputFile;
	/**
	 * Supplies both the group structure and the per-level counts behind the table and chart.
	 */
	private IssueGrouper counter;
	/**
	 * Each element is a list of issues when grouping by issue type, and a list of per-issue-name
	 * sublists for the other two groupings.
	 */
	private List groups;
	/**
	 * Divisor for the progress percentage and the base for the count of unwritten issues; done
	 * counts issues written in pass 1.
	 */
	private int total;
	private int done;
	
	/**
	 * One flat list per heading level (0 to 2), filled in pass 0 and read by index in pass 1
	 * through labelAt.
	 */
	private List<String>[] labels;
	/**
	 * Per-level heading counters, recreated at the start of each pass by writeGroups.
	 */
	private int[] counters;
	/**
	 * Heading level of individual issue entries: 1 when groups hold issues directly, 2 when issues
	 * sit under an issue-name sublist.
	 */
	private int issueLevel;
	
	/**
	 * Axis values set by computeTicks and read by the chart code and pixelsFor.
	 */
	private int tickCount;
	private int tickStep;
	private int tickSpacing;
	
	private static final String title;
	private static final String[] resourceNames;
	
	/**
	 * Every text fragment the report writes comes from this table through decode(unmask(...)); it
	 * must be initialised before the static block below, which reads entry 125.
	 */
	private static final String[] strings = {
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")) };
	
	/**
	 * Runs after the strings initialiser because static initialisers execute in textual order.
	 */
	static
	{
		title = new String(ResourceLoader.load(strings[125]));
		resourceNames = new String[] {
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")) };
	}
	
	/**
	 * Builds the grouping and heading state; nothing is written until writeReport runs.
	 */
	public HtmlReport(ReportOptions config, File outputFile, Collection<AuditIssueInfo> issues, ReportHandler handler, ReportCallbacks callbacks)
	{
		super(config, handler, callbacks);
		
		this.outputFile = outputFile;
		
		// Three levels match the three headings a nested group can have: group, issue name, single
		// issue.
		labels = new List[3];
		
		for (int i = 0; i < labels.length; i++)
			labels[i] = new ArrayList();
		
		total = issues.size();
		
		switch (config.groupBy)
		{
		// Issue-type grouping yields flat issue lists, so the issues themselves get level-1
		// headings.
		case 0:
			counter = new IssueTypeGrouper(issues);
			issueLevel = 1;
			groups = counter.getGroups();
			break;
		
		// Severity and host groupings nest a sublist per issue name, so the issues end up at level
		// 2.
		case 1:
			counter = new SeverityGrouper(issues);
			issueLevel = 2;
			groups = counter.getGroups();
			break;
		
		case 2:
			counter = new HostGrouper(issues);
			issueLevel = 2;
			groups = counter.getGroups();
			break;
		
		default:
			groups = counter.getGroups();
			break;
		}
	}
	
	@Override
	protected void writeReport() throws IOException
	{
		// The report title is written twice, once escaped as a byte range and once through
		// writeEscaped.
		writer.write(strings[65]);
		writer.write(strings[34]);
		
		BaseOption.writeEscapedRange(writer, options.reportTitle, 0, options.reportTitle.length);
		
		writer.write(strings[82]);
		writer.write(title);
		writer.write(strings[60]);
		
		writer.write(strings[37]);
		BaseOption.writeEscaped(writer, options.reportTitle);
		writer.write(strings[71]);
		
		// A negative minimum severity turns that block off; the surrounding section is written
		// only if at least one of table or chart is on.
		if ( options.tableMinSeverity >= 0 || options.chartMinSeverity >= 0 )
		{
			writer.write(strings[61]);
			
			if ( options.tableMinSeverity >= 0 )
			{
				// Each row shows counter.count for the three second-argument values 3, 2 and 1
				// plus counter.total for one level; the leading 5 - tableMinSeverity gives, for a
				// minimum of 2, the value 3, which matches the rows for levels 4, 3 and 2.
				writer.write(strings[66] + (5 - options.tableMinSeverity) + strings[40] + strings[91] + strings[74] +
					counter.count(4, 3) + strings[76] + strings[68] +
					counter.count(4, 2) + strings[76] + strings[30] +
					counter.count(4, 1) + strings[76] + strings[86] +
					counter.total(4) + strings[76] + strings[51] );
				
				// Lower levels are added only while the minimum severity allows them, so the rows
				// always run from level 4 downwards.
				if ( options.tableMinSeverity <= 3 )
					writer.write(strings[73] +
						counter.count(3, 3) + strings[76] + strings[79] +
						counter.count(3, 2) + strings[76] + strings[69] +
						counter.count(3, 1) + strings[76] + strings[86] +
						counter.total(3) + strings[76] + strings[51] );
				
				if ( options.tableMinSeverity <= 2 )
					writer.write(strings[72] +
						counter.count(2, 3) + strings[76] + strings[49] +
						counter.count(2, 2) + strings[76] + strings[77] +
						counter.count(2, 1) + strings[76] + strings[86] +
						counter.total(2) + strings[76] + strings[51] );
				
				if ( options.tableMinSeverity <= 1 )
					writer.write(strings[50] +
						counter.count(1, 3) + strings[76] + strings[85] +
						counter.count(1, 2) + strings[76] + strings[87] +
						counter.count(1, 1) + strings[76] + strings[86] +
						counter.total(1) + strings[76] + strings[51] );
				
				writer.write(strings[52]);
			}
			
			if ( options.chartMinSeverity >= 0 )
			{
				// The axis is scaled to the largest level total among the levels the chart shows.
				int maxValue = 0;
				
				for (int i = options.chartMinSeverity; i <= 4; i++)
				{
					maxValue = Math.max(maxValue, counter.total(i));
				}
				
				computeTicks(maxValue);
				
				writer.write(strings[45] + (tickCount + 1) + strings[48] + strings[51] + strings[41] + strings[70] + strings[67]);
				
				// Labels run 0, tickStep, 2*tickStep and so on; with maxValue 37 computeTicks
				// gives tickStep 5 and tickCount 8, so labels 0 to 35 are written, each
				// tickSpacing wide.
				for (int i = 0; i < tickCount; i++)
				{
					writer.write(strings[43] + tickSpacing + strings[83] + i * tickStep + strings[76]);
				}
				
				// Adds a half-width final label when the maximum is past half a step beyond the
				// last label, e.g. 38 % 5 = 3 > 2 adds a label 40; with 37 the remainder 2 is not
				// greater than 2, so none is added. tickStep is never below 1, so the modulus
				// cannot divide by zero.
				if ( maxValue % tickStep > tickStep / 2 )
				{
					writer.write(strings[43] + tickSpacing/2 + strings[83] + tickCount * tickStep + strings[76]);
				}
				
				// Each bar is built from three segments, each 16 high and pixelsFor(level, n)
				// long, so segment lengths share the tick scale.
				writer.write(strings[55] + (5 - options.chartMinSeverity) + strings[40] + strings[90] + strings[56] + tickCount + strings[32] + strings[88] +
					pixelsFor(4, 3) + strings[44] + 16 + strings[33] +
					pixelsFor(4, 2) + strings[44] + 16 + strings[78] +
					pixelsFor(4, 1) + strings[44] + 16 + strings[59] + strings[39] + strings[84] + strings[51] );
				
				if ( options.chartMinSeverity <= 3 )
					writer.write(strings[46] + tickCount + strings[32] + strings[29] +
						pixelsFor(3, 3) + strings[44] + 16 + strings[53] +
						pixelsFor(3, 2) + strings[44] + 16 + strings[81] +
						pixelsFor(3, 1) + strings[44] + 16 + strings[59] + strings[39] + strings[84] + strings[51] );
				
				if ( options.chartMinSeverity <= 2 )
					writer.write(strings[36] + tickCount + strings[32] + strings[89] +
						pixelsFor(2, 3) + strings[44] + 16 + strings[75] +
						pixelsFor(2, 2) + strings[44] + 16 + strings[57] +
						pixelsFor(2, 1) + strings[44] + 16 + strings[59] + strings[39] + strings[84] + strings[51] );
				
				if ( options.chartMinSeverity <= 1 )
					writer.write(strings[47] + tickCount + strings[32] + strings[54] +
						pixelsFor(1, 3) + strings[44] + 16 + strings[38] +
						pixelsFor(1, 2) + strings[44] + 16 + strings[63] +
						pixelsFor(1, 1) + strings[44] + 16 + strings[59] + strings[39] + strings[84] + strings[51] );
				
				writer.write(strings[58]);
			}
				
			writer.write(strings[6]);
		}
		
		writer.write(strings[80]);
		
		// Pass 0 writes only the contents list and records every heading label.
		writeGroups((byte) 0);
		
		writer.write(strings[35]);
		
		// Pass 1 writes the body; false means the progress callback asked to stop.
		boolean ok = writeGroups((byte) 1);
		
		String log = strings[31] + new Date().toString() + "";
		
		// When stopped early, the closing log line also states how many issues were left out.
		if ( !ok && total - done > 0 )
			log += strings[64] + (total - done) + strings[42];
		
		writer.write(log);
		
		writer.write(strings[62]);
		
		// Runs after the report text, so a failure here cannot affect what was already written.
		writeResources();
	}
	
	/**
	 * Loads each named resource and writes it, under the same name, into a subfolder of the output
	 * file's directory.
	 */
	private void writeResources()
	{
		try
		{
			File dir = outputFile.getParentFile();
			File imgDir = new File(dir, strings[124]);
			
			// The folder is created only when missing; existing files of the same name are
			// overwritten.
			if (!imgDir.exists())
				imgDir.mkdir();
			
			for (String resourceName : resourceNames)
			{
				byte[] resource = ResourceLoader.load(strings[123] + resourceName);
				try (FileOutputStream out = new FileOutputStream(new File(imgDir, resourceName)))
				{
					out.write(resource);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Walks all groups for one pass and returns false as soon as writeGroup reports cancellation,
	 * leaving later groups unwritten.
	 */
	private boolean writeGroups(byte pass) throws IOException
	{
		// Fresh counters per pass let pass 1 count headings again from the start and land on the
		// labels pass 0 stored.
		counters = new int[3];
		
		for (Iterator it1 = groups.iterator(); it1.hasNext();)
		{
			List groupList = (List) it1.next();
			
			// The group heading text comes from the first issue of the group: its name, its
			// severity name, or its host and path.
			switch (options.groupBy)
			{
			case 0:
				writeHeading(pass, ((AuditIssueInfo)groupList.get(0)).getIssueName(), 0);
				break;
				
			case 1:
				writeHeading(pass, 
					SeverityMapper.toName(((AuditIssueInfo)((List)groupList.get(0)).get(0)).getSeverity()) + strings[28], 0);
				break;
				
			case 2:
				AuditIssueInfo issueInfo = (AuditIssueInfo)((List)groupList.get(0)).get(0);
				writeHeading(pass, new Location(issueInfo.getHttpService(), issueInfo.getPathBytes()).toString(), 0);
				break;
			}
			
			if (options.groupBy == 0)
			{
				if ( !writeGroup(pass, groupList) )
					return false;
			}
			else
			{
				// Non-type groupings add one level-1 heading per issue-name sublist before its
				// issues.
				for (Iterator it2 = groupList.iterator(); it2.hasNext();)
				{
					List sublist = (List) it2.next();
					
					writeHeading(pass, ((AuditIssueInfo)sublist.get(0)).getIssueName(), 1);
					
					if ( !writeGroup(pass, sublist) )
						return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * A single-issue group is written as one entry under the enclosing heading; larger groups get
	 * a linked list of members, a shared background, and one headed entry per issue.
	 */
	private boolean writeGroup(byte pass, List issues) throws IOException
	{
		// Pass 0 needs no work here because a lone issue gets no heading of its own.
		if (issues.size() == 1)
		{
			switch (pass)
			{
			case 0:
				break;
				
			case 1:
				AuditIssueInfo issueInfo = (AuditIssueInfo)issues.get(0);
				
				writeEntry(issueInfo);
				writeBackgrounds(issueInfo);
				writeDetails(issueInfo);
				writeFragments(issueInfo);
				
				writer.write(strings[6]);
				writer.flush();
				
				done++;
				
				// Progress is an integer percentage, e.g. 3 of 8 issues gives 37; a false return
				// from update stops the whole report.
				if ( progress != null && !progress.update(100 * done / total) )
					return false;
				
				break;
			}
		}
		else
		{
			switch (pass)
			{
			case 0:
				break;
				
			case 1:
				writer.write(strings[5] + issues.size() + strings[4]);
				
				// The service is shown once for the group only if every issue holds the same
				// service object; the check compares references, not contents.
				HttpServiceRef service = ((AuditIssueInfo)issues.get(0)).getHttpService();
				
				for (int i = 1; i < issues.size(); i++)
					if ( ((AuditIssueInfo)issues.get(i)).getHttpService() != service )
					{
						service = null;
						break;
					}
				
				for (Iterator it = issues.iterator(); it.hasNext();)
				{
					AuditIssueInfo issueInfo = (AuditIssueInfo)it.next();
					
					// Advancing the counter makes labelAt return the label of the heading this
					// issue will get further down, so each list line can link to it.
					counters[issueLevel]++;
					writer.write(strings[3] + labelAt(issueLevel, 0) + strings[1]);
					
					if ( service == null )
						writer.append(issueInfo.getHttpService().toString());
					
					BaseOption.writeEscaped(writer, Base64Codec.toBytes(issueInfo.getPath()));
					writer.write(strings[0]);
				}
				
				writer.write(strings[2]);
				// Rewinds the counter so the writeHeading calls in the loop below advance it again
				// and reach the same labels.
				counters[issueLevel] -= issues.size();
				
				// Backgrounds come from the first issue only and are written once for the whole
				// group; per-issue entries below write details and messages but not backgrounds.
				writeBackgrounds((AuditIssueInfo)issues.get(0));
				
				writer.write(strings[7]);
				break;
			}
			
			// Runs in both passes: pass 0 records one heading per issue, pass 1 writes the
			// matching heading and entry.
			for (Iterator it = issues.iterator(); it.hasNext();)
			{
				AuditIssueInfo issueInfo = (AuditIssueInfo)it.next();
				
				switch (pass)
				{
				case 0:
					writeHeading(pass, issueInfo.getHttpService().toString() + issueInfo.getPath(), issueLevel);
					break;
				
				case 1:
					writeHeading(pass, issueInfo.getHttpService().toString() + issueInfo.getPath(), issueLevel);
					writeEntry(issueInfo);
					writeDetails(issueInfo);
					writeFragments(issueInfo);
					
					writer.write(strings[6]);
					writer.flush();
					
					done++;
					
					if ( progress != null && !progress.update(100 * done / total) )
						return false;
					
					break;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Writes the entry header: a status class, severity and confidence labels, then the escaped
	 * service and path.
	 */
	private void writeEntry(AuditIssueInfo issueInfo) throws IOException
	{
		writer.write(strings[19] + statusClass(issueInfo) + strings[16] + strings[22] +
			SeverityMapper.toLabel(issueInfo.getSeverity()) + strings[18] + ConfidenceMapper.toLabel(issueInfo.getConfidence()) + strings[17] );
		BaseOption.writeEscaped(writer, Base64Codec.toBytes(issueInfo.getHttpService().toString()));
		writer.write(strings[21]);
		BaseOption.writeEscaped(writer, issueInfo.getPathBytes());
		writer.write(strings[20]);
	}
	
	/**
	 * Each section is written only when its option is on and the issue supplies text for it.
	 */
	private void writeBackgrounds(AuditIssueInfo issueInfo) throws IOException
	{
		if ( options.includeIssueBackground )
		{
			String background = issueInfo.getIssueBackground();
			
			if ( background != null )
			{
				writer.write(strings[93]);
				writer.write(background);
				writer.write(strings[94]);
			}
		}
		
		if ( options.includeRemediationBackground )
		{
			String remediation = issueInfo.getRemediationBackground();
			
			if ( remediation != null )
			{
				writer.write(strings[92]);
				writer.write(remediation);
				writer.write(strings[94]);
			}
		}
	}
	
	private void writeDetails(AuditIssueInfo issueInfo) throws IOException
	{
		if ( options.includeIssueDetail )
		{
			String detail = issueInfo.getIssueDetail();
			
			if ( detail != null )
			{
				// The opening chosen depends on whether the issue has a background, checked
				// regardless of the background option.
				writer.write( issueInfo.getIssueBackground() == null ? strings[99] : strings[98] );
				writer.write(strings[96]);
				writer.write(detail);
				writer.write(strings[94]);
			}
		}
		
		if ( options.includeRemediationDetail )
		{
			String detail = issueInfo.getRemediationDetail();
			
			if ( detail != null )
			{
				writer.write( issueInfo.getRemediationBackground() == null ? strings[95] : strings[97] );
				writer.write(strings[96]);
				writer.write(detail);
				writer.write(strings[94]);
			}
		}
	}
	
	/**
	 * A single message gets fixed labels; several are numbered from 1. A flagged message adds an
	 * extra suffix to its response label.
	 */
	private void writeFragments(AuditIssueInfo issueInfo) throws IOException
	{
		List fragments = issueInfo.getMessages();
		
		if ( fragments.size() == 1 )
		{
			IssueMessage fragment = (IssueMessage)fragments.get(0);
			
			writeSnippet(true, fragment, strings[25]);
			writeSnippet(false, fragment,
				strings[27] + (fragment.flagged ? strings[26] : ""));
		}
		else
		{
			int index = 1;
			
			for (Iterator i = fragments.iterator(); i.hasNext(); index++)
			{
				IssueMessage fragment = (IssueMessage)i.next();
				
				writeSnippet(true, fragment, strings[23] + index);
				writeSnippet(false, fragment,
					strings[24] + index + (fragment.flagged ? strings[26] : ""));
			}
		}
	}
	
	/**
	 * Writes one request or response with its marked ranges highlighted. Format 0 writes nothing,
	 * format 1 shows headers plus context around markers, format 2 shows the message up to a byte
	 * limit. Null or empty messages write nothing.
	 */
	private void writeSnippet(boolean req, IssueMessage fragment, String description) throws IOException
	{
		byte format = req ? options.requestFormat : options.responseFormat;
		
		if (format == 0)
			return;
		
		byte[] message = req ? fragment.getRequest() : fragment.getResponse();
		
		if (message == null || message.length == 0)
			return;
		
		writer.write(strings[9] + description + strings[13]);
		
		writer.write(strings[15]);
		
		// Any exception while writing the message is caught so the closing fragment after the
		// switch is always written.
		try
		{
			switch (format)
			{
			default:
				break;
			
			case 1:
				// Without a body offset the whole message counts as headers, so everything is
				// shown.
				int bodyOffset = HeaderUtil.getBodyOffset(message);
				
				if (bodyOffset < 0)
					bodyOffset = message.length;
				
				// The always-shown prefix is the headers plus up to 200 body bytes; e.g. body
				// offset 100 in a 1000-byte message gives shortLimit 300.
				int shortLimit = bodyOffset + 200;
				
				if (shortLimit > message.length)
					shortLimit = message.length;
				
				int position = 0;
				
				List markers = req ? fragment.requestMarkers : fragment.responseMarkers;
				
				if (markers != null)
					for (Iterator i = markers.iterator(); i.hasNext();)
					{
						int[] marker = (int[])i.next();
						int markerStart = marker[0];
						int markerEnd = marker[1];
						
						// Clamping keeps output moving forward: a marker starting before the
						// previous one ended is cut to start at the current position, and reversed
						// or oversized ranges are trimmed.
						if (markerStart < position)
							markerStart = position;
						
						if (markerEnd < markerStart)
							markerEnd = markerStart;
						
						if (markerEnd > message.length)
							markerEnd = message.length;
						
						int contextStart;
						
						// A marker inside the shown prefix needs no gap; the text from position is
						// written continuously.
						if (markerStart <= shortLimit)
						{
							contextStart = position;
						}
						else if (req)
						{
							// Requests take 200 bytes of leading context; with a marker at 600 and
							// shortLimit 300, context starts at 400.
							contextStart = markerStart - 200;
							
							if (contextStart <= shortLimit)
								contextStart = position;
						}
						else
						{
							// Step back to the nearest '<' within 200 bytes before the marker
							contextStart = markerStart - 1;
							
							// Stops at the 200-byte window, at the current position, or on a '<';
							// if none is found the index ends one before the window or before
							// position.
							while (contextStart >= markerStart - 200 && contextStart >= position && message[contextStart] != '<')
								contextStart--;
							
							if (contextStart <= shortLimit)
								contextStart = position;
						}
						
						// Gaps under 20 bytes are not worth skipping, so the text is written
						// continuously instead.
						if (contextStart < position + 20)
							contextStart = position;
						
						// Before skipping ahead, the unwritten part of the prefix is flushed; in
						// the example 0 to 300 is written and position becomes 300.
						if (position < shortLimit && contextStart > shortLimit)
						{
							BaseOption.writeMessageRange(writer, message, position, shortLimit, true);
							position = shortLimit;
						}
						
						// A gap remains between what was written and the context, so the skip
						// marker is written.
						if (contextStart > position)
							writer.write(strings[12]);
						
						if (markerStart > contextStart)
							BaseOption.writeMessageRange(writer, message, contextStart, markerStart, true);
						
						// A marker that runs to the end of the message and spans over 2000 bytes
						// is cut to its first 2000 bytes, closed with a different fragment.
						if (markerEnd == message.length && markerEnd - markerStart > 2000)
						{
							writer.write(strings[11]);
							BaseOption.writeMessageRange(writer, message, markerStart, markerStart + 2000, false);
							writer.write(strings[8]);
						}
						else
						{
							writer.write(strings[11]);
							BaseOption.writeMessageRange(writer, message, markerStart, markerEnd, false);
							writer.write(strings[14]);
						}
						
						position = markerEnd;
						
						int contextEnd;
						
						// Trailing context is not written here; raising shortLimit makes the next
						// marker or the final flush include it, e.g. marker end 610 lifts
						// shortLimit to 810.
						if (req)
						{
							contextEnd = markerEnd + 200;
							
							if (contextEnd > message.length)
								contextEnd = message.length;
							
							if (contextEnd > shortLimit)
								shortLimit = contextEnd;
						}
						else
						{
							// Extend past the next '>' within 200 bytes after the marker
							contextEnd = markerEnd;
							
							// Scans forward for '>' within 200 bytes, then includes that byte; the
							// increment can reach message.length, which is why the check below
							// allows equality.
							while (contextEnd < markerEnd + 200 && contextEnd + 1 < message.length && message[contextEnd] != '>')
								contextEnd++;
							
							contextEnd++;
							
							if (contextEnd > shortLimit && contextEnd <= message.length)
								shortLimit = contextEnd;
						}
					}
				
				// Flushes any prefix or trailing context not yet written, then marks that the rest
				// of the message was skipped.
				if (position < shortLimit)
				{
					BaseOption.writeMessageRange(writer, message, position, shortLimit, true);
					position = shortLimit;
				}
				
				if (position < message.length)
					writer.write(strings[12]);
				
				break;
			
			case 2:
				// Everything after outputLimit is dropped; the message is written in order with
				// markers highlighted until that limit.
				int outputLimit = req ? options.requestLimit : options.responseLimit;
				
				position = 0;
				
				markers = req ? fragment.requestMarkers : fragment.responseMarkers;
				
				if (markers != null)
					for (Iterator i = markers.iterator(); i.hasNext();)
					{
						int[] marker = (int[])i.next();
						int markerStart = marker[0];
						int markerEnd = marker[1];
						
						if (markerStart < position)
							markerStart = position;
						
						if (markerEnd < markerStart)
							markerEnd = markerStart;
						
						if (markerEnd > message.length)
							markerEnd = message.length;
						
						if (markerStart > position)
						{
							// Plain text past the limit is cut at outputLimit, followed by the
							// skip marker; position jumps to the end so the tail block below is
							// skipped.
							if (markerStart <= outputLimit)
							{
								BaseOption.writeMessageRange(writer, message, position, markerStart, false);
							}
							else
							{
								BaseOption.writeMessageRange(writer, message, position, outputLimit, false);
								writer.write(strings[12]);
								position = message.length;
								break;
							}
						}
						
						if (markerEnd > markerStart)
						{
							// With limit 500 and a marker [450, 600], bytes 450 to 500 are
							// highlighted, closed with the truncation fragment, and output stops.
							if (markerEnd <= outputLimit)
							{
								writer.write(strings[11]);
								BaseOption.writeMessageRange(writer, message, markerStart, markerEnd, false);
								writer.write(strings[14]);
							}
							else
							{
								writer.write(strings[11]);
								BaseOption.writeMessageRange(writer, message, markerStart, outputLimit, false);
								writer.write(strings[8]);
								position = message.length;
								break;
							}
						}
						
						position = markerEnd;
					}
					
				// Writes the remainder after the last marker, or all of the message if there were
				// no markers, cut at the limit.
				if ( position < message.length )
				{
					if (message.length <= outputLimit)
					{
						BaseOption.writeMessageRange(writer, message, position, message.length, false);
					}
					else
					{
						BaseOption.writeMessageRange(writer, message, position, outputLimit, false);
						writer.write(strings[12]);
					}
				}
				
				break;
			}
		}
		catch (Exception e)
		{
		}
		
		writer.write(strings[10]);
	}
	
	/**
	 * Pass 0 builds and stores the label for a heading and, above the contents depth, writes a
	 * contents entry; pass 1 writes the heading with its anchor and links to the neighbouring
	 * headings of the same level.
	 */
	private void writeHeading(byte pass, String text, int level) throws IOException
	{
		switch (pass)
		{
		case 0:
			String label = null;
			
			switch (level)
			{
			// A new top-level heading restarts level-1 numbering; a level-1 heading restarts
			// level-2 numbering, so labels are built from the numbers of every enclosing level.
			case 0:
				counters[0]++;
				counters[1] = 0;
				
				label = Integer.toString(counters[0]);
				break;
				
			case 1:
				counters[1]++;
				counters[2] = 0;
				
				label = Integer.toString(counters[0]) + "" +
					Integer.toString(counters[1]);
				break;
				
			case 2:
				counters[2]++;
				
				label = Integer.toString(counters[0]) + "" +
					Integer.toString(counters[1]) + "" +
					Integer.toString(counters[2]);
				break;
			}
			
			// The label is stored even when the contents entry is skipped, keeping pass 1 indexes
			// aligned.
			labels[level].add(label);
			
			if (level >= options.tocDepth)
				break;
			
			writer.write(strings[100] + level + strings[1] +
				strings[108] + label + strings[1] + label + strings[107]);
			
			byte[] message = Base64Codec.toBytes(text);
			BaseOption.writeEscapedRange(writer, message, 0, message.length);
			
			writer.write(strings[106]);
			
			break;
			
		case 1:
			// Pass 1 counters are never reset by higher levels, so they act as a running index
			// into the flat labels list of each level.
			counters[level]++;
			
			label = labelAt(level, 0);
			
			writer.write(strings[110] + level + strings[105] +
				label + strings[1] + label + strings[107]);
			
			message = Base64Codec.toBytes(text);
			BaseOption.writeEscapedRange(writer, message, 0, message.length);
			
			writer.write(strings[94]);
			
			// Previous and next are neighbours in that level's flat list, across group boundaries;
			// at either end labelAt returns null and that link is left out.
			String previous = labelAt(level, -1);
			String next = labelAt(level, 1);
			
			if (previous != null)
				writer.write(strings[101] + previous + strings[111]);
			
			// The opening fragment differs depending on whether a previous link was written before
			// it.
			if (next != null)
				writer.write( (previous == null ? 
							strings[102] :
						   strings[104]
						) +
						strings[109] + next + strings[103]);
			
			writer.write(strings[112]);
			break;
		}
	}
	
	/**
	 * Returns the label for the current heading of a level, or the one offset before or after it.
	 * Only non-zero offsets are range-checked; offset 0 expects the counter to be between 1 and
	 * the list size.
	 */
	private String labelAt(int level, int offset)
	{
		int index = counters[level] - 1;
		
		if (offset != 0)
		{
			index += offset;
			
			if (index < 0 || index >= labels[level].size())
				return null;
		}
		
		return labels[level].get(index);
	}
	
	/**
	 * Builds a class name from a prefix, a severity part and a confidence part, then a suffix.
	 * Severity -1 returns straight after its own part, with no confidence part or suffix. Unlisted
	 * severities and confidences fall to the default parts.
	 */
	private String statusClass(AuditIssueInfo issueInfo)
	{
		String class_ = strings[122];
		
		switch (issueInfo.getSeverity())
		{
		case -1:
			return class_ + strings[121];
			
		case 2:
			class_ += strings[118];
			break;
			
		case 3:
			class_ += strings[117];
			break;
			
		case 4:
			class_ += strings[116];
			break;
			
		default:
			class_ += strings[120];
		}
		
		switch (issueInfo.getConfidence())
		{
		case 2:
			class_ += strings[114];
			break;
			
		case 3:
			class_ += strings[119];
			break;
			
		default:
			class_ += strings[115];
		}
		
		return class_ + strings[113];
	}
	
	/**
	 * Scales a count by pixels per unit, rounding up; with tickSpacing 83, tickStep 5 and count 7,
	 * 16.6 * 7 = 116.2 gives 117.
	 */
	private int pixelsFor(int level, int size)
	{
		return (int)Math.ceil((double)tickSpacing / tickStep * counter.count(level, size));
	}
	
	// Picks an axis step of 1, 2 or 5 times a power of ten so that the chart gets at most ten ticks
	public void computeTicks(int maxValue)
	{
		final int maxTicks = 5;
		final int maxSubticks = 2 * maxTicks;
		
		// Step 1 is kept when the maximum already fits in five ticks; e.g. maxValue 3 stops at
		// once with tickStep 1.
		tickStep = 1;
		
		int pow10 = 0;
		
		// Tries steps 1, 2 and 5 times each power of ten in turn, recording each as tickStep and
		// stopping once it gives ten or fewer ticks. For maxValue 37, steps 1 and 2 give 37 and 19
		// ticks, and step 5 gives 8, so tickStep is 5.
		for ( ; ; )
		{
			int base = (int)Math.pow(10, pow10);
			int prevTicks = maxSubticks;
			
			int step = 1 * base;
			int currTicks = (int)Math.ceil((double)maxValue / step);
			
			if (currTicks <= maxTicks && prevTicks <= maxSubticks)
				break;
			
			tickStep = step;
			
			if (currTicks <= maxSubticks)
				break;
			
			prevTicks = currTicks;
			step = 2 * base;
			currTicks = (int)Math.ceil((double)maxValue / step);
			
			if (currTicks <= maxTicks && prevTicks <= maxSubticks)
				break;
			
			tickStep = step;
			
			if (currTicks <= maxSubticks)
				break;
			
			prevTicks = currTicks;
			step = 5 * base;
			currTicks = (int)Math.ceil((double)maxValue / step);
			
			if (currTicks <= maxTicks && prevTicks <= maxSubticks)
				break;
			
			tickStep = step;
			
			if (currTicks <= maxSubticks)
				break;
			
			pow10++;
		}
		
		// Small charts are padded to five ticks; maxValue 3 gives tickCount 5 and tickSpacing 750
		// / 6 = 125.
		tickCount = (int)Math.ceil((double)maxValue / tickStep);
		
		if (tickCount < maxTicks)
			tickCount = maxTicks;
		
		// The axis is 750 wide, split into tickCount + 1 columns; 8 ticks give 750 / 9 = 83 per
		// tick.
		tickSpacing = 750 / (tickCount + 1);
	}
	
	// Flips the first character of one-character strings before decoding
	private static char[] unmask(String s)
	{
		char[] chars = s.toCharArray();
		int length;
		
		do
		{
			length = chars.length;
			
			// Any string longer than one character is returned unchanged, so the loop body runs
			// once.
			if (length != 1)
				return chars;
		}
		while (length == 0);
		
		chars[0] ^= 0xa;
		return chars;
	}
	
	// XORs the characters with a repeating five-value key
	private static String decode(char[] chars)
	{
		int i = 0;
		
		while (i < chars.length)
		{
			int key;
			
			switch (i % 5)
			{
			case 0:
				key = 94;
				break;
				
			case 1:
				key = 5;
				break;
				
			case 2:
				key = 35;
				break;
				
			case 3:
				key = 41;
				break;
				
			default:
				key = 10;
				break;
			}
			
			// The array is changed in place; interning the result makes equal decoded strings
			// share one instance.
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		
		return new String(chars).intern();
	}
}
