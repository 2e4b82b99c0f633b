package standin;

import java.util.Map;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

/** The chat server's stand-in (backend-api.md §9): socket.io relay on 127.0.0.1:3000 over the shared Store. */
@SuppressWarnings({ "rawtypes", "unchecked" })
final class Relay {
	final SocketIOServer server;
	private final Store s;

	Relay(Store store) {
		s = store;
		Configuration c = new Configuration();
		c.setHostname("127.0.0.1");
		c.setPort(3000);
		// A run right after another must not wait for the last run's sockets to leave TIME_WAIT.
		c.getSocketConfig().setReuseAddress(true);
		server = new SocketIOServer(c);
		server.addDisconnectListener(cl -> {
			synchronized (s) {
				s.sockets.remove(cl.getSessionId());
			}
		});
		server.addEventListener("adduser", Map.class, (cl, d, ack) -> {
			synchronized (s) {
				if (!str(d, "uid").isEmpty()) s.sockets.put(cl.getSessionId(), str(d, "uid"));
			}
		});
		server.addEventListener("sendchat", Map.class, (cl, d, ack) -> {
			synchronized (s) {
				if (str(d, "sendto").isEmpty()) return;
				Store.Msg m = s.chat(str(d, "fromid"), str(d, "sendto"), str(d, "data"));
				send(m.to, "updatechat", Map.of("fromid", m.from, "fromuser", str(d, "fromuser"), "sendto", m.to, "data", m.text,
						"time", m.time));
				send(m.to, "newmess", Map.of("fromid", m.from, "fromuser", str(d, "fromuser"), "data", m.text, "time", m.time));
			}
		});
		server.addEventListener("sendnotify", Map.class, (cl, d, ack) -> {
			synchronized (s) {
				Store.Notif n = s.notify(str(d, "toid"), str(d, "type"), str(d, "objid"), str(d, "fromid"), str(d, "mss"));
				if (n != null)
					send(n.to, "receive", Map.of("type", "newnotify", "verb", n.verb, "objid", n.objid, "fromid", n.from, "mss", n.mss));
			}
		});
	}

	private static String str(Map d, String k) {
		return d == null || d.get(k) == null ? "" : d.get(k).toString();
	}

	/** Emits one JSON object to every socket registered as uid. */
	void send(String uid, String event, Map<String, ?> data) {
		for (SocketIOClient cl : server.getAllClients())
			if (uid.equals(s.sockets.get(cl.getSessionId()))) cl.sendEvent(event, data);
	}
}
