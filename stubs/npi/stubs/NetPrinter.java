package npi.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in for a network receipt printer (a device, not rebuilt here), run in its own network namespace
 * by stubs/netns-up.sh. UDP 10001 answers the SDK's control requests (scan 00, TCP port lock 20, block
 * send 21, buffer clear 25, reset 98); TCP 9100 takes print data, appends it to printed.bin and hands it
 * to {@link PrinterEngine}; while a connection is open the status is pushed to the peer every 500 ms.
 *
 * <p>Usage: {@code NetPrinter <own IPv4 address> <name> <12 hex digit id> <folder>}; the folder holds
 * printed.bin and, when present, status (hex, e.g. FF to go offline) and drop (the printer then resets
 * its open connection, as a printer that is switched off would, and deletes the file).</p>
 */
public class NetPrinter {

    private static final int UDP_PORT = 10001;
    private static final int TCP_PORT = 9100;

    private final String address;
    private final String name;
    private final String id;
    private final DatagramSocket udp;
    private final PrinterEngine engine;
    private final File drop;
    private volatile InetAddress peer;
    private byte[] resetToken;

    NetPrinter(String address, String name, String id, File folder) throws IOException {
        this.address = address;
        this.name = name;
        this.id = id;
        this.udp = new DatagramSocket(UDP_PORT);
        this.drop = new File(folder, "drop");
        this.engine = new PrinterEngine(new FileOutputStream(new File(folder, "printed.bin"), true),
                new File(folder, "status"), new PrinterEngine.Reply() {
                    @Override
                    public void status(int status) {
                        pushStatus();
                    }

                    @Override
                    public void extend(int number, byte[] data) {
                        sendExtend(number, data);
                    }
                });
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args[3]);
        folder.mkdirs();
        NetPrinter printer = new NetPrinter(args[0], args[1], args[2], folder);
        Thread control = new Thread(printer::serveUdp, "udp");
        control.start();
        printer.serveTcp();
    }

    /** Sends a reply frame: 10 16 01, flags A0 (response, no error), QID, 'N', payload, 00. */
    private synchronized void send(InetAddress to, String qid, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0x10, 0x16, 0x01, (byte) 0xA0});
        out.writeBytes(qid.getBytes(StandardCharsets.US_ASCII));
        out.write('N');
        out.writeBytes(payload);
        out.write(0x00);
        byte[] data = out.toByteArray();
        try {
            udp.send(new DatagramPacket(data, data.length, to, UDP_PORT));
        } catch (IOException e) {
            System.err.println("UDP send to " + to + " failed: " + e);
        }
    }

    private void serveUdp() {
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            if (data.length < 7 || data[0] != 0x10 || data[1] != 0x16 || data[2] != 0x01 || data[6] != 'N') {
                continue;
            }
            int flags = data[3] & 0xFF;
            String qid = new String(data, 4, 2, StandardCharsets.US_ASCII);
            int end = data.length;
            if (flags == 0x80) {
                for (end = 7; end < data.length && data[end] != 0; end++) {
                }
            }
            byte[] payload = Arrays.copyOfRange(data, 7, end);
            handle(packet.getAddress(), flags, qid, payload);
        }
    }

    private void handle(InetAddress from, int flags, String qid, byte[] payload) {
        if (flags == 0xC0 && qid.equals("98")) {
            // The reset setting: the token of our reset answer, then the reset itself.
            if (resetToken != null && payload.length >= 8 && Arrays.equals(Arrays.copyOf(payload, 8), resetToken)) {
                resetToken = null;
                engine.reset();
                System.out.println("reset by " + from.getHostAddress());
            }
            return;
        }
        if (flags != 0x80) {
            return;
        }
        switch (qid) {
            case "00":
                send(from, qid, (name + ":" + address + ":" + TCP_PORT + ":" + id).getBytes(StandardCharsets.US_ASCII));
                break;
            case "20":
            case "21":
            case "25":
                System.out.println("request " + qid + " " + new String(payload, StandardCharsets.US_ASCII) + " from " + from.getHostAddress());
                send(from, qid, new byte[0]);
                break;
            case "98":
                byte[] token = new byte[8];
                SecureRandom random = new SecureRandom();
                for (int i = 0; i < token.length; i++) {
                    token[i] = (byte) "0123456789ABCDEF".charAt(random.nextInt(16));
                }
                resetToken = token;
                send(from, qid, token);
                break;
            default:
                break;
        }
    }

    private void serveTcp() throws IOException {
        try (ServerSocket server = new ServerSocket(TCP_PORT)) {
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serveConnection(socket), "tcp").start();
            }
        }
    }

    private void serveConnection(Socket socket) {
        InetAddress from = socket.getInetAddress();
        peer = from;
        Thread pusher = new Thread(() -> {
            while (!socket.isClosed()) {
                engine.tick();
                if (drop.delete()) {
                    try {
                        socket.setSoLinger(true, 0);
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    return;
                }
                pushStatus();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "status");
        pusher.start();
        byte[] buffer = new byte[8192];
        try (InputStream in = socket.getInputStream()) {
            int read;
            while ((read = in.read(buffer)) >= 0) {
                engine.receive(buffer, 0, read);
            }
        } catch (IOException e) {
            System.err.println("connection ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            pusher.interrupt();
        }
    }

    private void pushStatus() {
        InetAddress to = peer;
        if (to != null) {
            send(to, "10", String.format("%02X", engine.status()).getBytes(StandardCharsets.US_ASCII));
        }
    }

    private void sendExtend(int number, byte[] data) {
        InetAddress to = peer;
        if (to == null) {
            return;
        }
        StringBuilder text = new StringBuilder(String.format("%02X", number));
        byte[] payload;
        if (number >= 2 && number <= 4) {
            // records 2 to 4 travel as they are
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(text.toString().getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(data);
            payload = out.toByteArray();
        } else {
            if (number == 11 || number >= 32 && number <= 34) {
                text.append("00"); // these records carry two more characters before their hex data
            }
            for (byte b : data) {
                text.append(String.format("%02X", b & 0xFF));
            }
            payload = text.toString().getBytes(StandardCharsets.US_ASCII);
        }
        send(to, "12", payload);
    }
}
