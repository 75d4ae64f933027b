// Packets: 0x55, command, length, payload, checksum (sum of command, length and payload)
#ifndef TARGET_COMM_PROTOCOL_H_
#define TARGET_COMM_PROTOCOL_H_

#include <stdint.h>

#define PACKET_START			0x55

// Commands from the host
#define CMD_START_ESI_CONFIG	0x01
#define CMD_COUNTER_FLUSH		0x02
#define CMD_DEBUG_FLUSH			0x03
// Packets to the host
#define PKT_SENSOR_DATA			0x81
#define PKT_DEBUG_DATA			0x82
#define PKT_TSM_DATA			0x83
#define PKT_DAC_DATA			0x84
#define PKT_RECAL_START			0x85
#define PKT_RECAL_VALUES		0x86

void TARGET_COMM_sendPacket(uint8_t command, const uint8_t *payload, uint8_t length);
// Feeds one received byte; returns the command of a complete valid packet, 0 otherwise
uint8_t TARGET_COMM_parseByte(uint8_t byte);

#endif /* TARGET_COMM_PROTOCOL_H_ */
