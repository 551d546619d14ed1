// Stand-in for the Casio UP-400 serial printer device (jp.co.casio.vx.framework.device.lineprintertools.SerialUp400);
// the printout goes to standin.DeviceLog.
package jp.co.casio.vx.framework.device.lineprintertools;

public class SerialUp400 extends LinePrinterDeviceBase {

	public enum Port { PORT_COM1, PORT_COM2, PORT_COM3 }

	public enum BaudRate { BAUDRATE_9600, BAUDRATE_19200 }

	public enum BitLen { BITLEN_8 }

	public enum ParityBit { PARITYBIT_NON }

	public enum StopBit { STOPBIT_1 }

	public enum FlowCntl { FLOWCNTL_NON }

	public SerialUp400(Port port, BaudRate baudRate, BitLen bitLen, ParityBit parity, StopBit stopBit, FlowCntl flow) {
		super("casio-up400-" + port.name().substring(5).toLowerCase());
	}
}
