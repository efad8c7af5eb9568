package burp;

class EntryUploadTask implements Runnable {

    final HistoryEntry[] entries;
    final ImportController controller;
    private static final String[] strings;

    // Decodes the string table used by run()
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 77;
                            break;
                        case 1:
                            key = 85;
                            break;
                        case 2:
                            key = 53;
                            break;
                        case 3:
                            key = 77;
                            break;
                        default:
                            key = 61;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if (limit != 0) {
                        break;
                    }
                    target = buffer;
                    position = limit;
                }
                state = 1;
                continue;
            }
            if (limit <= index) {
                decoded[0] = new String(buffer).intern();
                char[] nextChars = ""
                        .toCharArray();
                int nextLength = nextChars.length;
                int nextIndex = 0;
                int nextLimit = nextLength;
                char[] nextBuffer = nextChars;
                int nextState;
                if (nextLength == 1) {
                    nextState = 0;
                } else {
                    nextState = 1;
                }
                while (true) {
                    if (nextState == 0) {
                        char[] nextTarget = nextBuffer;
                        int nextPosition = nextIndex;
                        while (true) {
                            char c = nextTarget[nextPosition];
                            int nextKey;
                            switch (nextIndex % 5) {
                                case 0:
                                    nextKey = 77;
                                    break;
                                case 1:
                                    nextKey = 85;
                                    break;
                                case 2:
                                    nextKey = 53;
                                    break;
                                case 3:
                                    nextKey = 77;
                                    break;
                                default:
                                    nextKey = 61;
                                    break;
                            }
                            nextTarget[nextPosition] = (char) (c ^ nextKey);
                            nextIndex++;
                            if (nextLimit != 0) {
                                break;
                            }
                            nextTarget = nextBuffer;
                            nextPosition = nextLimit;
                        }
                        nextState = 1;
                        continue;
                    }
                    if (nextLimit <= nextIndex) {
                        decoded[1] = new String(nextBuffer).intern();
                        strings = decoded;
                        break;
                    }
                    nextState = 0;
                }
                break;
            }
            state = 0;
        }
    }

    EntryUploadTask(ImportController controller, HistoryEntry[] entries) {
        this.controller = controller;
        this.entries = entries;
    }

    @Override
    public void run() {
        int entNum;
        entNum = ToggleFlags.toggle;

        if (!ImportController.checkEntries(controller, this.entries)) {
            ImportController.getSuite(controller).getAlerts().show(strings[1], true);
        }

        SiteMapStore localStore = ImportController.getSuite(controller).getProject().getData().getHistoryStore();
        ProgressDialog progBar = new ProgressDialog(controller);
        float incProgress = (float) 100 / this.entries.length;
        float progress = 0;
        byte[] data;
        RequestData req;
        ContentRow row;
        HistoryEntry history;

        for (int i = 0; i < this.entries.length; i++) {

            if (this.entries[i] != null) {
                history = this.entries[i];

                if (history.isSelected()) {
                    data = history.getRequest();
                    req = RequestParser.parseRequest(history.getService(), data, (byte) 1);

                    if (strings[0].equalsIgnoreCase(req.method)) {
                        row = localStore.createWithBody(req.target, data, req.bodyOffset, (short) 0);

                        if (entNum != 0) {
                            row = localStore.create(req.target, (short) 0);
                        }
                    } else {
                        row = localStore.create(req.target, (short) 0);
                    }

                    row.data.request = ByteArrayFactory.create(data);
                    BufferSource response = history.getResponse();
                    row.data.response = response == null ? null : ByteArrayFactory.create(response.getBytes());
                    row.data.state = 0;
                    row.data.requestTime = history.requestTime;
                    row.data.responseTime = history.responseTime;

                    if (history.hasResponse()) {
                        ResponseBody responseInfo = ResponseParser.parse(null, history.getResponseContent(), true);

                        if (responseInfo.body != null) {
                            String temp = ContentFormatter.extractTitle(responseInfo.body);

                            if (temp != null) {
                                row.data.title = temp.trim().intern();
                            }
                        }
                        row.data.statusCode = responseInfo.statusCode;

                    }
                    row.data.origin = 2;
                    row.data.comment = history.comment;
                    localStore.add(row);
                    ImportController.getSuite(controller).getViews().refresh((byte) 0, 0, UiColors.STANDARD, false, true, true);

                    if (progBar.update((int) progress)) {
                        progress += incProgress;
                    } else {
                        break;
                    }
                }
            }

            if (entNum != 0) {
                break;
            }
        }
        progBar.close();

    }
}
