package burp;

class BatchSendTask implements Runnable {

	final RequestOwner owner;
	final ContentRow[] messages;
	
	BatchSendTask(RequestOwner owner, ContentRow[] messages) {
		this.owner = owner;
		this.messages = messages;
	}
	
	@Override
	public void run() {
		RequestOwner.getController(owner).getServices().getDispatcher().dispatch(messages, true, false);
	}

}
