const { test } = require('node:test')
const assert = require('node:assert')
const h = require('./helpers')

test('the server starts with ObveRel enabled and its worlds loaded', async () => {
  await h.waitForLog(/All UHC related worlds are now loaded\./, 300000, 0)
  await h.waitForLog(/\[ObveRel\] Enabling ObveRel/, 1000, 0)
})

test('a player joins the lobby', async () => {
  const from = h.logSize()
  const bot = await h.connect('Starter')
  try {
    await h.waitForLog(/Starter\[\/127\.0\.0\.1:\d+\] logged in/, 10000, from)
    assert.ok(Number.isFinite(bot.entity.position.x))
  } finally {
    await h.quit(bot)
  }
})
