#include "TARGET_COMM_PingPongBuffer.h"

static uint8_t gBuffer[2][PING_PONG_SIZE];
static uint8_t gLength[2];
static uint8_t gActive = 0;

void TARGET_COMM_ppWrite(uint8_t byte)
{
	if (gLength[gActive] < PING_PONG_SIZE) {
		gBuffer[gActive][gLength[gActive]++] = byte;
	}
}

const uint8_t *TARGET_COMM_ppSwap(uint8_t *length)
{
	uint8_t filled = gActive;
	gActive ^= 1;
	gLength[gActive] = 0;
	*length = gLength[filled];
	return gBuffer[filled];
}
