#include "TARGET_COMM_Protocol.h"
#include "TARGET_COMM_PingPongBuffer.h"
#include "Serial_Drivers/eusci_uart_driver.h"

void TARGET_COMM_sendPacket(uint8_t command, const uint8_t *payload, uint8_t length)
{
	uint8_t i;
	uint8_t sum = command + length;
	const uint8_t *packet;

	TARGET_COMM_ppWrite(PACKET_START);
	TARGET_COMM_ppWrite(command);
	TARGET_COMM_ppWrite(length);
	for (i = 0; i < length; i++) {
		TARGET_COMM_ppWrite(payload[i]);
		sum += payload[i];
	}
	TARGET_COMM_ppWrite(sum);
	packet = TARGET_COMM_ppSwap(&i);
	UART_transmitBuffer(packet, i);
}

// Host packets carry no payload: 0x55, command, 0, checksum
uint8_t TARGET_COMM_parseByte(uint8_t byte)
{
	static uint8_t state = 0;
	static uint8_t command;

	switch (state) {
	case 0:
		state = (byte == PACKET_START) ? 1 : 0;
		break;
	case 1:
		command = byte;
		state = 2;
		break;
	case 2:
		state = (byte == 0) ? 3 : 0;
		break;
	default:
		state = 0;
		if (byte == command) {
			return command;
		}
	}
	return 0;
}
