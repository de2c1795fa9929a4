package api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the church's API server, which can't be had here: a small HTTP server on
 * localhost that the app, its tests and the start command talk to. It holds its data in memory,
 * seeded from stubs/data.json, and answers every endpoint of network.ApiService from its inputs
 * and that state: login finds a person by phone (404 when unknown), registration adds one, the
 * bearer token names the person for the personal lists, posted prayers, visits and presences are
 * stored, and a booked visit slot is no longer offered. Unknown phones get 404 and requests without
 * a session 401; requests that the rules turn down get ok false with the reason.
 */
public final class ApiStubServer
{
	private final Gson gson = new Gson();
	private final JsonObject data;
	private final Map<String, Integer> tokens = new HashMap<>();
	private final HttpServer server;
	private volatile int failWith;

	public ApiStubServer(Path dataFile, int port) throws IOException
	{
		data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", this::handle);
	}

	public static void main(String[] args) throws IOException
	{
		ApiStubServer stub = new ApiStubServer(Path.of(args.length > 0 ? args[0] : "stubs/data.json"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		stub.start();
		System.out.println("API stand-in on " + stub.baseUrl());
	}

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	/** The address the app's api_base_url setting takes. */
	public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/"; }

	/** The live data: what the server answers from and stores into. */
	public JsonObject data() { return data; }

	/** Every answer gets this HTTP status (a server fault) until set back to 0. */
	public void failWith(int status) { failWith = status; }

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath().substring("/api/".length());
			String route = exchange.getRequestMethod() + " " + path;
			JsonObject body = exchange.getRequestMethod().equals("POST")
					? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
					: null;
			if (failWith != 0)
			{
				send(exchange, failWith, error("Erro interno"));
				return;
			}
			synchronized (data)
			{
				answer(exchange, route, body);
			}
		}
		catch (RuntimeException e)
		{
			send(exchange, 400, error("Requisicao invalida: " + e.getMessage()));
		}
	}

	private void answer(HttpExchange exchange, String route, JsonObject body) throws IOException
	{
		switch (route)
		{
			case "GET config": send(exchange, 200, data.get("config")); return;
			case "POST auth/login": login(exchange, body); return;
			case "POST auth/cadastro": register(exchange, body); return;
			case "GET biblia/hoje": send(exchange, 200, data.get("biblia")); return;
			case "GET transmissao": send(exchange, 200, data.get("transmissao")); return;
			case "GET devocional": send(exchange, 200, data.get("devocional")); return;
			case "GET avisos": send(exchange, 200, data.get("avisos")); return;
			case "GET aniversariantes": send(exchange, 200, data.get("aniversariantes")); return;
			case "GET eventos": send(exchange, 200, data.get("eventos")); return;
			case "GET celulas": send(exchange, 200, data.get("celulas")); return;
			case "GET oracoes": send(exchange, 200, data.get("oracoes")); return;
			case "GET visitas/dias": send(exchange, 200, openVisitDays()); return;
			default: break;
		}
		JsonObject person = personOf(exchange);
		if (person == null)
		{
			send(exchange, 401, error("Sessao invalida"));
			return;
		}
		int personId = person.get("id").getAsInt();
		switch (route)
		{
			case "GET home": send(exchange, 200, home(person)); return;
			case "GET presencas": send(exchange, 200, ownedBy("presencas", personId)); return;
			case "GET dizimos": send(exchange, 200, ownedBy("dizimos", personId)); return;
			case "GET escalas": send(exchange, 200, ownedBy("escalas", personId)); return;
			case "POST presencas":
			{
				JsonObject presence = new JsonObject();
				presence.addProperty("pessoa_id", personId);
				presence.addProperty("data", LocalDate.now().toString());
				presence.addProperty("duracao_minutos", body.get("duracao_minutos").getAsInt());
				presence.addProperty("metodo", text(body, "metodo"));
				send(exchange, 201, created(add("presencas", presence)));
				return;
			}
			case "POST oracoes":
			{
				if (text(body, "pedido").isBlank())
				{
					refuse(exchange, "Pedido vazio");
					return;
				}
				JsonObject prayer = new JsonObject();
				prayer.addProperty("nome", text(body, "nome"));
				prayer.addProperty("pedido", text(body, "pedido"));
				prayer.addProperty("telefone", text(body, "telefone"));
				prayer.addProperty("respondido", false);
				prayer.addProperty("created_at", LocalDateTime.now().withNano(0).toString());
				send(exchange, 201, created(add("oracoes", prayer)));
				return;
			}
			case "POST visitas": visit(exchange, body, personId); return;
			default: send(exchange, 404, error("Rota desconhecida: " + route));
		}
	}

	private void login(HttpExchange exchange, JsonObject body) throws IOException
	{
		JsonObject person = personByPhone(text(body, "telefone"));
		if (person == null)
		{
			send(exchange, 404, error("Telefone nao cadastrado"));
			return;
		}
		person.addProperty("fcm_token", text(body, "fcm_token"));
		send(exchange, 200, session(person));
	}

	private void register(HttpExchange exchange, JsonObject body) throws IOException
	{
		String phone = text(body, "telefone");
		if (phone.isBlank() || text(body, "nome").isBlank())
		{
			refuse(exchange, "Nome e telefone sao obrigatorios");
			return;
		}
		if (personByPhone(phone) != null)
		{
			refuse(exchange, "Telefone ja cadastrado");
			return;
		}
		JsonObject person = new JsonObject();
		person.addProperty("nome", text(body, "nome"));
		person.addProperty("tipo", "visitante");
		person.addProperty("telefone", phone);
		person.add("email", null);
		person.addProperty("endereco", text(body, "endereco"));
		person.addProperty("fcm_token", text(body, "fcm_token"));
		add("pessoas", person);
		send(exchange, 201, session(person));
	}

	private void visit(HttpExchange exchange, JsonObject body, int personId) throws IOException
	{
		String slot = text(body, "slot");
		if (text(body, "endereco").isBlank())
		{
			refuse(exchange, "Endereco obrigatorio");
			return;
		}
		if (!slotIsOpen(slot))
		{
			refuse(exchange, "Horario indisponivel");
			return;
		}
		JsonObject visit = body.deepCopy();
		visit.addProperty("pessoa_id", personId);
		send(exchange, 201, created(add("visitas", visit)));
	}

	/** The visit days with the slots nobody has booked; a day with none left is not offered. */
	private JsonArray openVisitDays()
	{
		JsonArray days = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("dias_visita"))
		{
			JsonObject day = element.getAsJsonObject().deepCopy();
			JsonArray open = new JsonArray();
			for (JsonElement slot : day.getAsJsonArray("horarios"))
			{
				if (!isBooked(text(slot.getAsJsonObject(), "valor"))) open.add(slot);
			}
			day.add("horarios", open);
			if (open.size() > 0) days.add(day);
		}
		return days;
	}

	/** A slot that the visit days offer and nobody has booked. */
	private boolean slotIsOpen(String value)
	{
		for (JsonElement day : data.getAsJsonArray("dias_visita"))
		{
			for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("horarios"))
			{
				if (text(slot.getAsJsonObject(), "valor").equals(value)) return !isBooked(value);
			}
		}
		return false;
	}

	private boolean isBooked(String value)
	{
		for (JsonElement visit : data.getAsJsonArray("visitas"))
		{
			if (text(visit.getAsJsonObject(), "slot").equals(value)) return true;
		}
		return false;
	}

	private JsonObject home(JsonObject person)
	{
		JsonObject home = new JsonObject();
		home.addProperty("ok", true);
		home.add("day", data.get("dia"));
		JsonElement cellId = person.get("celula_id");
		for (JsonElement cell : data.getAsJsonArray("celulas"))
		{
			JsonObject c = cell.getAsJsonObject();
			if (cellId != null && !cellId.isJsonNull() && c.get("id").getAsInt() == cellId.getAsInt())
			{
				JsonObject mine = new JsonObject();
				mine.addProperty("name", text(c, "nome"));
				mine.addProperty("address", text(c, "endereco"));
				home.add("cell", mine);
			}
		}
		return home;
	}

	private JsonObject session(JsonObject person)
	{
		String token = UUID.randomUUID().toString();
		tokens.put(token, person.get("id").getAsInt());
		JsonObject pessoa = new JsonObject();
		for (String key : new String[]{"id", "nome", "tipo", "telefone", "email"}) pessoa.add(key, person.get(key));
		JsonObject answer = new JsonObject();
		answer.addProperty("ok", true);
		answer.addProperty("token", token);
		answer.add("pessoa", pessoa);
		return answer;
	}

	private JsonObject personOf(HttpExchange exchange)
	{
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Integer id = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
		if (id == null) return null;
		for (JsonElement person : data.getAsJsonArray("pessoas"))
		{
			if (person.getAsJsonObject().get("id").getAsInt() == id) return person.getAsJsonObject();
		}
		return null;
	}

	/** Phones match on their digits alone, so "(11) 98765-4321" finds 11987654321. */
	private JsonObject personByPhone(String phone)
	{
		String digits = phone.replaceAll("\\D", "");
		for (JsonElement person : data.getAsJsonArray("pessoas"))
		{
			if (!digits.isEmpty() && text(person.getAsJsonObject(), "telefone").replaceAll("\\D", "").equals(digits))
			{
				return person.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonArray ownedBy(String list, int personId)
	{
		JsonArray owned = new JsonArray();
		for (JsonElement item : data.getAsJsonArray(list))
		{
			if (item.getAsJsonObject().get("pessoa_id").getAsInt() == personId) owned.add(item);
		}
		return owned;
	}

	/** Appends to a list with the next id, and gives that id. */
	private int add(String list, JsonObject item)
	{
		JsonArray items = data.getAsJsonArray(list);
		int id = 1;
		for (JsonElement existing : items)
		{
			JsonElement existingId = existing.getAsJsonObject().get("id");
			if (existingId != null) id = Math.max(id, existingId.getAsInt() + 1);
		}
		item.addProperty("id", id);
		items.add(item);
		return id;
	}

	private static String text(JsonObject object, String key)
	{
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static JsonObject created(int id)
	{
		JsonObject answer = new JsonObject();
		answer.addProperty("ok", true);
		answer.addProperty("id", id);
		return answer;
	}

	private static JsonObject error(String message)
	{
		JsonObject answer = new JsonObject();
		answer.addProperty("ok", false);
		answer.addProperty("error", message);
		return answer;
	}

	/** A request the rules turn down: answered like the app expects, 200 with ok false and the reason. */
	private void refuse(HttpExchange exchange, String reason) throws IOException
	{
		send(exchange, 200, error(reason));
	}

	private void send(HttpExchange exchange, int status, JsonElement answer) throws IOException
	{
		byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
