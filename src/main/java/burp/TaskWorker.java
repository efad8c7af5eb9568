package burp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskWorker implements Runnable {
    private SpiderContext context;
    private SpiderMonitor monitor;
    private SiteMapStore store;
    private BlockingQueue<CrawlTask> pending;
    private Thread worker;

    private List<byte[]> seenHosts = new ArrayList<byte[]>();
    private int retryCount;

    private static final String bodyLookupKind;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the literal with a five-value repeating key
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 25;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 116;
                break;
            case 3:
                key = 43;
                break;
            default:
                key = 41;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        bodyLookupKind = new String(chars).intern();
    }

    public TaskWorker(SpiderContext context, SiteMapStore store) {
        this.context = context;
        this.store = store;
        this.monitor = context.getMonitor();
        this.pending = new LinkedBlockingQueue<CrawlTask>();
    }

    public void enqueue(CrawlTask task) {
        pending.offer(task);
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }


    public void run() {
        boolean gateOverride = SpiderFlags.flag;
        while (true) {
            try {
                monitor.setQueueSize(pending.size());
                CrawlTask task = pending.take();
                if (task == null && !gateOverride) {
                    continue;
                }
                if (task.request == null) {
                    task.request = RequestParser.parseRequest(task.service, task.requestMessage.getBytes(), (byte) 1);
                }
                if (task.response == null) {
                    task.response = ResponseParser.parse(task.request, task.responseMessage.getBytes(), true);
                }
                ContentRow entry;
                if (bodyLookupKind.equalsIgnoreCase(task.request.method)) {
                    entry = store.lookupWithBody(task.request.target, task.requestMessage.getBytes(), task.request.parameters, task.depth);
                    if (gateOverride) {
                        entry = store.lookup(task.request.target, task.depth);
                    }
                } else {
                    entry = store.lookup(task.request.target, task.depth);
                }
                // entries in state 2 are only refreshed when a non-2xx result turns into a 2xx one
                done:
                {
                    statusCheck:
                    {
                        switch (entry.data.state) {
                        case 0:
                        case 1:
                        case 4:
                            applyResponse(entry, task);
                            entry.data.state = 2;
                            if (gateOverride) {
                                break;
                            }
                            break done;
                        case 2:
                            break statusCheck;
                        case 3:
                            break;
                        default:
                            break done;
                        }
                        applyResponse(entry, task);
                        if (!gateOverride) {
                            break done;
                        }
                    }
                    if ((entry.data.statusCode < 200 || entry.data.statusCode >= 300)
                            && task.response.statusCode >= 200 && task.response.statusCode < 300) {
                        applyResponse(entry, task);
                    }
                }
                if (task.depth < entry.data.depth) {
                    entry.data.depth = task.depth;
                }
                store.save(entry);
                if (task.followLinks && SniffResult.isFollowable(task.response.sniffed.type)) {
                    for (ExtractedLink candidate : LinkExtractor.extract(task.request, task.response, task.responseMessage, null, task.options)) {
                        if (!context.isUnrestricted() && !monitor.isInScope(candidate.url, (short) 0)) {
                            continue;
                        }
                        ContentRow childEntry = store.lookup(candidate.url,
                                (short) (entry.data.depth + 1));
                        boolean dirty = false;
                        if (entry.data.depth + 1 < childEntry.data.depth) {
                            childEntry.data.depth = (short) (entry.data.depth + 1);
                            dirty = true;
                        }
                        switch (childEntry.data.state) {
                        case 4:
                            childEntry.data.state = 0;
                        case 0:
                            if (childEntry.data.referrer == null) {
                                childEntry.data.referrer = task.request.target;
                                dirty = true;
                            }
                            if (candidate.type != 0
                                    && candidate.type != 1
                                    && candidate.type != childEntry.data.type) {
                                childEntry.data.type = candidate.type;
                                dirty = true;
                            }
                            if (!monitor.filterByType() || SniffResult.isFollowable(candidate.type)) {
                                if (monitor.isInScope(candidate.url, childEntry.data.depth)) {
                                    childEntry.data.state = 1;
                                    context.schedule(childEntry);
                                    dirty = true;
                                }
                            }
                        default:
                            break;
                        }
                        if (dirty) {
                            store.save(childEntry);
                        }
                        if (gateOverride) {
                            break;
                        }
                    }
                }
                if (task.response.references != null) {
                    for (LinkReference refLink : task.response.references) {
                        if (!context.isUnrestricted() && !monitor.isInScope(refLink.url, (short) 0)) {
                            continue;
                        }
                        ContentRow childEntry = store.lookup(refLink.url,
                                (short) (entry.data.depth + 1));
                        if (monitor.shouldRecord(refLink, childEntry)) {
                            SourceReference parentRef = new SourceReference(
                                    refLink, task.request.target,
                                    (short) (entry.data.depth + 1));
                            if (childEntry.data.references == null) {
                                childEntry.data.references = new ArrayList<SourceReference>();
                            }
                            synchronized (childEntry.data.references) {
                                childEntry.data.references.add(parentRef);
                            }
                            if (monitor.getSubmitMode() != 0 && monitor.shouldSubmit(parentRef)) {
                                parentRef.state = 1;
                                context.submit(parentRef);
                            }
                        }
                        store.save(childEntry);
                        context.notifyChanged(childEntry);
                        if (gateOverride) {
                            break;
                        }
                    }
                }
                ResourceMonitor.check();
            } catch (Exception e) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e2) {
                }
            } catch (OutOfMemoryError err) {
                ResourceMonitor.recover(context.getOwner().getFrame());
            }
        }
    }

    private void applyResponse(ContentRow entry, CrawlTask task) {
        boolean gateOverride = SpiderFlags.flag;
        entry.data.request = task.requestMessage;
        entry.data.response = task.responseMessage;
        entry.data.time = System.currentTimeMillis();
        entry.data.statusCode = task.response.statusCode;
        classify:
        {
            if (entry.data.classification != 1 && monitor.isAnalysisEnabled() && monitor.isAnalysisActive()
                    && monitor.matches(entry.target.value())) {
                entry.data.classification = context.classify(task.request.target, task.response, task.responseMessage, null);
                if (!gateOverride) {
                    break classify;
                }
            }
            if (task.response.statusCode == 404) {
                entry.data.classification = 2;
            }
        }
        entry.data.length = task.response.length;
        if (task.response.body != null) {
            String title = ContentFormatter.extractTitle(task.response.body);
            if (title != null) {
                entry.data.title = title.trim().intern();
            }
        }
        if (entry.data.type == 0) {
            entry.data.type = task.response.sniffed.type;
            if (!gateOverride) {
                context.view.getTree().refresh((byte) 0, entry);
                return;
            }
        }
        // generic types do not replace a type that is already known
        switch (task.response.sniffed.type) {
        case 0:
        case 1:
        case 2:
        case 512:
            if (gateOverride) {
                entry.data.type = task.response.sniffed.type;
            }
            break;
        default:
            entry.data.type = task.response.sniffed.type;
            break;
        }
        context.view.getTree().refresh((byte) 0, entry);
    }
}
